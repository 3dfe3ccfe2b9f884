/*
 * Draws a roadside marker that scrolls toward the rider and is recycled further along the track.
 * setPosition places it. update computes posX relative to RaceCanvas.raceState.lapY, and once the
 * marker is passed it tests the steering angle and moves the marker 250 units ahead on the
 * opposite side. render reads that posX, so update must run first; it scales a white box by the
 * track line width at that depth and, when the box is large enough, draws one of four frames cut
 * from a single horizontal image strip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PositionMarker extends Sprite {

	Image image;

	/**
	 * Frame sizes and each frame's x offset within the strip; the widths and heights arrays passed
	 * in must hold at least four values.
	 */
	int[] frameWidths = new int[4];
	int[] frameHeights = new int[4];
	int[] frameOffsets = new int[4];

	/**
	 * The marker's position along the lap; update compares it with lapY.
	 */
	int distance;

	PositionMarker(String name, int[] widths, int[] heights) {
		int i;
		for (i = 0; i < 4; i++) {
			frameWidths[i] = widths[i];
			frameHeights[i] = heights[i];
		}
		frameOffsets[0] = 0;
		// Offsets are running sums of the widths: widths 10, 8, 6, 4 give offsets 0, 10, 18, 24.
		for (i = 1; i < 4; i++)
			frameOffsets[i] = frameOffsets[i - 1] + widths[i - 1];

		image = RaceCanvas.loadImage(name);
	}

	void update() {
		// posX is the marker's distance ahead of the current lapY; a negative value means the
		// rider has passed it.
		posX = distance - RaceCanvas.raceState.lapY;
		if (posX < 0) {
			// The hit window is -10 to 50 for a marker on the negative side and -50 to 10 on the
			// positive side; for example, posY -30 with steerAngle -50 gives 20, which is inside.
			int difY = posY - RaceCanvas.raceState.steerAngle;

			if (posY < 0) {
				if ((difY < 50) && (difY > -10)) {
					// cooldown is set only when it is already zero, so a running cooldown is not
					// restarted.
					if (RaceCanvas.raceState.cooldown == 0) {
						RaceCanvas.raceState.cooldown = 20;
					}
				}
			} else {
				if ((difY < 10) && (difY > -50)) {
					if (RaceCanvas.raceState.cooldown == 0) {
						RaceCanvas.raceState.cooldown = 20;
					}
				}
			}

			// move the marker further along the track and swap it to the other side
			distance += 250;
			posY = -posY;
		}
	}

	/**
	 * The sign of posY picks the side: a positive value draws the box to the right of bsize, a
	 * negative one to its left.
	 */
	public void setPosition(int distance, int posY) {
		this.distance = distance;
		this.posY = posY;
	}

	public void render(Graphics g) {

		// idx indexes lineWidths and Right and also raises the marker idx pixels above trackBaseY.
		int idx = MathUtil.distanceToLine(posX);
		// marker size and horizontal position, scaled by the track line width
		int bnumSize = (RaceCanvas.instance.lineWidths[idx] * 35 >> 6) / 165 + 1;
		// Example: a line width of 1000 gives bnumSize (35000>>6)/165+1 = 546/165+1 = 4; bsize
		// scales posY the same way, adds Right[idx] and subtracts the line width divided by 128.
		int bsize = (RaceCanvas.instance.lineWidths[idx] * posY >> 6) / 165
				+ RaceCanvas.instance.Right[idx]
				- (RaceCanvas.instance.lineWidths[idx] >> 7);
		g.setColor(255, 255, 255);
		// image frame index; small markers (index above 3) are drawn without an image
		int k = 4 - 10 * bnumSize / 65;
		// k is 4 - 10*bnumSize/65: sizes below 7 give 4 and a plain box, size 13 gives frame 2,
		// and size 26 or more gives 0 or less, which is clamped to 0.
		if (k > 3) {
			if (posY > 0) {
				if (bsize > 0) {
					g.fillRect(bsize, RaceCanvas.trackBaseY - idx - bnumSize,
							bnumSize, bnumSize);
					g.setColor(0, 0, 0);
					g.drawRect(bsize, RaceCanvas.trackBaseY - idx - bnumSize,
							bnumSize, bnumSize);
				} else {
					// When the box starts left of the screen, only its visible part is filled from
					// x 0, and the outline starts at -1 so its left edge falls off-screen.
					if (bsize + bnumSize > 0) {
						g.fillRect(0, RaceCanvas.trackBaseY - idx - bnumSize,
								bsize + bnumSize, bnumSize);
						g.setColor(0, 0, 0);
						g.drawRect(-1, RaceCanvas.trackBaseY - idx - bnumSize,
								bsize + bnumSize, bnumSize);
					}
				}
			} else {
				// Boxes on the negative side end at bsize and extend left, with the same trimming
				// when they start left of 0.
				if (bsize - bnumSize > 0) {
					g.fillRect(bsize - bnumSize,
							RaceCanvas.trackBaseY - idx - bnumSize, bnumSize,
							bnumSize);
					g.setColor(0, 0, 0);
					g.drawRect(bsize - bnumSize,
							RaceCanvas.trackBaseY - idx - bnumSize, bnumSize,
							bnumSize);
				} else {
					if (bsize > 0) {
						g.fillRect(0, RaceCanvas.trackBaseY - idx - bnumSize,
								bsize, bnumSize);
						g.setColor(0, 0, 0);
						g.drawRect(-1, RaceCanvas.trackBaseY - idx - bnumSize,
								bsize, bnumSize);
					}
				}
			}
			return;
		}
		if (k < 0)
			k = 0;
		// The clip isolates frame k: the image is drawn shifted left by frameOffsets[k] so that
		// the frame lands centred in the box, then the clip resets to a fixed 120 by 160 area
		// before the outline is drawn.
		if (posY > 0) {
			if (bsize > 0) {
				g.fillRect(bsize, RaceCanvas.trackBaseY - idx - bnumSize,
						bnumSize, bnumSize);
				g.setClip(bsize + (bnumSize - frameWidths[k]) / 2,
						RaceCanvas.trackBaseY - idx - bnumSize
								+ (bnumSize - frameHeights[k]) / 2,
						frameWidths[k], frameHeights[k]);
				g.drawImage(image, bsize + (bnumSize - frameWidths[k]) / 2
						- frameOffsets[k],
						RaceCanvas.trackBaseY - idx - bnumSize
								+ (bnumSize - frameHeights[k]) / 2,
						Graphics.LEFT | Graphics.TOP);
				g.setClip(0, 0, 120, 160);
				g.setColor(0, 0, 0);
				g.drawRect(bsize, RaceCanvas.trackBaseY - idx - bnumSize,
						bnumSize, bnumSize);
			} else {
				// Image placement stays relative to bsize here, so part of the frame can lie
				// off-screen while the clip keeps it within its own rectangle.
				if (bsize + bnumSize > 0) {
					g.fillRect(0, RaceCanvas.trackBaseY - idx - bnumSize,
							bsize + bnumSize, bnumSize);
					g.setClip(bsize + (bnumSize - frameWidths[k]) / 2,
							RaceCanvas.trackBaseY - idx - bnumSize
									+ (bnumSize - frameHeights[k]) / 2,
							frameWidths[k], frameHeights[k]);
					g.drawImage(image, bsize + (bnumSize - frameWidths[k]) / 2
							- frameOffsets[k],
							RaceCanvas.trackBaseY - idx - bnumSize
									+ (bnumSize - frameHeights[k]) / 2,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, 120, 160);
					g.setColor(0, 0, 0);
					g.drawRect(-1, RaceCanvas.trackBaseY - idx - bnumSize,
							bsize + bnumSize, bnumSize);
				}
			}
		} else {
			// On this side the frame is centred measuring back from the right edge bsize,
			// mirroring the positive-side placement.
			if (bsize - bnumSize > 0) {
				g.fillRect(bsize - bnumSize,
						RaceCanvas.trackBaseY - idx - bnumSize, bnumSize,
						bnumSize);
				g.setClip(
						bsize - (bnumSize - frameWidths[k]) / 2
								- frameWidths[k],
						RaceCanvas.trackBaseY - idx - bnumSize
								+ (bnumSize - frameHeights[k]) / 2,
						frameWidths[k], frameHeights[k]);
				g.drawImage(image, bsize
						- (bnumSize - frameWidths[k]) / 2 - frameWidths[k]
						- frameOffsets[k],
						RaceCanvas.trackBaseY - idx - bnumSize
								+ (bnumSize - frameHeights[k]) / 2,
						Graphics.LEFT | Graphics.TOP);
				g.setClip(0, 0, 120, 160);
				g.setColor(0, 0, 0);
				g.drawRect(bsize - bnumSize, RaceCanvas.trackBaseY - idx
						- bnumSize, bnumSize, bnumSize);
			} else {
				if (bsize > 0) {
					g.fillRect(0, RaceCanvas.trackBaseY - idx - bnumSize,
							bsize, bnumSize);
					g.setClip(
							bsize - (bnumSize - frameWidths[k]) / 2
									- frameWidths[k],
							RaceCanvas.trackBaseY - idx - bnumSize
									+ (bnumSize - frameHeights[k]) / 2,
							frameWidths[k], frameHeights[k]);
					g.drawImage(image, bsize
							- (bnumSize - frameWidths[k]) / 2 - frameWidths[k]
							- frameOffsets[k],
							RaceCanvas.trackBaseY - idx - bnumSize
									+ (bnumSize - frameHeights[k]) / 2,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, 120, 160);
					g.setColor(0, 0, 0);
					g.drawRect(-1, RaceCanvas.trackBaseY - idx - bnumSize,
							bsize, bnumSize);
				}
			}
		}
	}
}
