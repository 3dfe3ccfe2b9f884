/*
 * Lets the player cycle through ten teams with the left and right keys and shows three label and
 * value rows for the current one. It also fills GameOptions.IDPlayers with the pick in slot 0 and
 * distinct random teams in the other slots. That draw runs at construction and after every key
 * press, so the rivals are redrawn even when a key other than left or right is pressed.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class TeamSelectCanvas
    extends TextScreen
{
    protected final void keyPressed(int keyCode)
    {
        // Right and left step the index through 0..9 with wraparound: 9 + 1 becomes 0 and 0 - 1
        // becomes 9.
        if (keyCode == RaceCanvas.keyRightCode)
        {
            super.selectedIndex++;

            if (super.selectedIndex == 10)
            {
                super.selectedIndex = 0;
            }

            this.repaint();
        }

        if (keyCode == RaceCanvas.keyLeftCode)
        {
            super.selectedIndex--;

            if (super.selectedIndex < 0)
            {
                super.selectedIndex = 9;
            }

            this.repaint();
        }

        fillRandomPlayers(super.selectedIndex);
    }

    /**
     * The retry loop ends only if 0..9 holds enough values for PLAYER_SLOTS - 1 rivals distinct
     * from each other and from playerIndex.
     */
    void fillRandomPlayers(int playerIndex)
    {
        GameOptions options = GameOptions.getInstance();

        options.IDPlayers[0] = playerIndex;

        Random rnd = new Random();

        for (int i = 1; i < GameOptions.PLAYER_SLOTS; i++)
        {
            // draw until the value differs from all earlier entries
            do
            {
                // nextInt() % 10 lies in -9..9 and negatives are flipped, giving 0..9: -17 % 10 =
                // -7 becomes 7.
                options.IDPlayers[i] = rnd.nextInt() % 10;
                if (options.IDPlayers[i] < 0)
                {
                    options.IDPlayers[i] = -options.IDPlayers[i];
                }

                boolean check = false;
                for (int j = 0; j < i; j++)
                {
                    if (options.IDPlayers[i] == options.IDPlayers[j])
                    {
                        check = true;
                    }
                }
                if (!check)
                {
                    break;
                }

            }
            while (true);
        }
    }

    protected final void paint(Graphics g)
    {
        super.paint(g);

        g.setFont(MotoGpMidlet.smallFont);

        g.setColor(255, 255, 255);
        super.drawCenteredSelector(g, MotoGpMidlet.lang.playerTeam[super.selectedIndex], super.cursorY);

        String teamName;
        // The three rows sit at the bottom with 20 pixels below: at height 208 and font height 13,
        // they start at 208 - 39 - 20 = 149.
        super.cursorY = this.getHeight() - MotoGpMidlet.smallFont.getHeight() * 3 - 20;

        for (int i = 0; i < 3; i++)
        {
            switch (i)
            {
                // The default branch keeps teamName definitely assigned for the compiler; i only
                // takes 0..2.
                default:
                {
                    teamName = "";
                    break;
                }

                case 0:
                {
                    teamName = LocalizedStrings.ostr[10 + super.selectedIndex];
                    break;
                }
                case 1:
                {
                    teamName = LocalizedStrings.texts[87 + super.selectedIndex];
                    break;
                }
                case 2:
                {
                    teamName = LocalizedStrings.ostr[0 + super.selectedIndex];
                    break;
                }
            }

            g.setColor(255, 255, 0);
            g.drawString(LocalizedStrings.texts[44 + i], 1, super.cursorY, Graphics.LEFT | Graphics.TOP);

            g.setColor(255, 255, 255);
            g.drawString(teamName, super.width - 1, super.cursorY, Graphics.TOP | Graphics.RIGHT);

            super.cursorY += MotoGpMidlet.smallFont.getHeight();
        }
    }

    public TeamSelectCanvas()
    {
        super(MotoGpMidlet.lang.sr_caption, 1, false);

        GameOptions options = GameOptions.getInstance();

        // The selection starts on the team already in slot 0.
        super.selectedIndex = options.IDPlayers[0];

        fillRandomPlayers(super.selectedIndex);
    }
}
