/*
 * Moves one computer rider along the track's chain of segments each frame and turns its progress
 * into a gap ahead of the player for drawing. reset places it on the grid using its race ranking
 * and the difficulty. update adjusts speed and lean for the current segment and the one after it,
 * then advances segments and laps. It finally sets posX relative to the player and moves posY
 * aside when the rider passes. render hands the rider to the scene renderer.
 */
import javax.microedition.lcdui.Graphics;

public final class Racer extends Sprite {
    int slot;
    int speed;
    int swerve;
    int distance;
    /**
     * position holds distance times 8, so moves smaller than one distance unit still add up.
     */
    int position;
    int speedLimit;
    public PathStep segment;
    public PathStep nextSegment;
    int lapCounter;
    int lap;
    int skill;
    /**
     * posX from the previous update, used to spot the rider crossing from behind the player to
     * ahead.
     */
    int prevGap;

    Racer(int slot) {
        this.slot = slot;
        flags = 1;
    }

    public void reset() {
        lap = 0;
        lapCounter = 0;
        int rankDouble = GameOptions.RaceRanking[slot] * 2;
        // Lower ranking and higher difficulty give a smaller skill, which raises speed limits and
        // acceleration.
        skill = rankDouble + (2 - GameOptions.difficulty) * 2;
        // The grid is spaced 55 apart starting from 280, so ranking 0 starts at 280 and ranking 4
        // at 60. Even rankings start at posY -50, odd ones at 50.
        distance = 280 - (GameOptions.RaceRanking[slot] * 55);
        position = distance << 3;
        if (GameOptions.RaceRanking[slot] % 2 == 0) {
            posY = -50;
        } else {
            posY = 50;
        }
        speed = 0;
        swerve = 0;
        segment = RaceCanvas.mathTables.Tracks[0];
        nextSegment = RaceCanvas.mathTables.Tracks[1];
        // For example, ranking 1 at difficulty 0 gives skill 6 and a limit of (205 - 18) << 4 =
        // 2992.
        speedLimit = (205 - skill * 3) << 4;
        // Kept positive so the pass check in update cannot fire on the first frame.
        prevGap = 10;
    }

    public void update() {
        int remaining = segment.limit - distance;
        // On a straight, the last 100 units before its end bring speed to speedLimit, the value
        // taken on entering this segment. Earlier on the straight, speed rises by 50 minus skill,
        // but only while upright, capped at 3200.
        if (segment.direction == 0) {
            if (remaining < 100) {
                if (speed > speedLimit) {
                    // Each change is scaled by frameMillis over baseSpeed, so a longer frame
                    // changes speed more.
                    speed -= 60 * CarPhysics.frameMillis / RaceCanvas.baseSpeed;
                } else {
                    speed += 50 * CarPhysics.frameMillis / RaceCanvas.baseSpeed;
                    if (speed >= speedLimit) {
                        speed = speedLimit - 1;
                    }
                }
            } else {
                if (swerve == 0) {
                    speed += (50 - skill) * CarPhysics.frameMillis / RaceCanvas.baseSpeed;
                }
                if (speed > 3200) {
                    speed = 3200;
                }
            }
        } else {
            // On a curve the rider only brakes toward the limit. Below the limit there is no
            // acceleration, and an exact match is nudged to one under.
            if (speed > speedLimit) {
                speed -= 80 * CarPhysics.frameMillis / RaceCanvas.baseSpeed;
            } else {
                if (speed >= speedLimit) {
                    speed = speedLimit - 1;
                }
            }
        }
        // For example, a speed of 3200 with frameMillis equal to baseSpeed adds 160 to position,
        // which is 20 distance units.
        position += speed * CarPhysics.frameMillis / (20 * RaceCanvas.baseSpeed);
        distance = position >> 3;
        // On a curve, the lean grows by one step per frame toward the curve's side, up to 7, and
        // unwinds in the curve's last 100 units.
        if (segment.direction != 0) {
            if (remaining > 100) {
                if (segment.direction < 0) {
                    if (swerve > -7) {
                        swerve--;
                    }
                } else {
                    if (swerve < 7) {
                        swerve++;
                    }
                }
            } else {
                if (swerve != 0) {
                    if (swerve > 0) {
                        swerve--;
                    } else {
                        swerve++;
                    }
                }
            }
        } else {
            // On a straight before a curve, the rider drifts up to 60 toward the curve's side and
            // starts leaning in the last 90 units.
            if (remaining < 90 && segment.sibling.direction != 0) {
                if (segment.sibling.direction < 0) {
                    if (posY > -60) {
                        posY--;
                    }
                    if (swerve > -7) {
                        swerve--;
                    }
                } else {
                    if (posY < 60) {
                        posY++;
                    }
                    if (swerve < 7) {
                        swerve++;
                    }
                }
            } else {
                if (swerve != 0) {
                    if (swerve > 0) {
                        swerve--;
                    } else {
                        swerve++;
                    }
                }
            }
        }
        if (distance > segment.limit) {
            segment = segment.sibling;
            nextSegment = segment.sibling;
            // The new limit comes from the segment's speed limit less 3 per skill point, at most
            // 3200.
            speedLimit = (segment.speedLimit - (skill * 3)) << 4;
            if (speedLimit > 3200) {
                speedLimit = 3200;
            }
            lapCounter++;
            // wrap around to the start of the track after the last segment
            if (lapCounter >= RaceCanvas.mathTables.segmentCount) {
                lapCounter = 0;
                distance -= RaceCanvas.mathTables.trackLength;
                position = distance << 3;
                lap++;
            }
        }
        // posX is the gap ahead of the player's lapY, plus one track length for each lap of
        // difference; for example, a rider one lap ahead adds one trackLength.
        if (lap == RaceCanvas.raceState.lapCount) {
            posX = distance - RaceCanvas.raceState.lapY;
        } else {
            posX =
                    distance - RaceCanvas.raceState.lapY +
                    (lap - RaceCanvas.raceState.lapCount) * RaceCanvas.mathTables.trackLength;
        }
        // When the rider moves from behind to level or ahead within 20 of the player's steerAngle,
        // it is moved to 25 from steerAngle toward 0, or to 25 when steerAngle is 0.
        if (posX >= 0 && prevGap < 0) {
            int steerDelta = posY - RaceCanvas.raceState.steerAngle;
            if (steerDelta < 20 && steerDelta > -20) {
                if (RaceCanvas.raceState.steerAngle > 0) {
                    posY = RaceCanvas.raceState.steerAngle - 25;
                } else {
                    posY = RaceCanvas.raceState.steerAngle + 25;
                }
            }
        }
        prevGap = posX;
    }

    void render(Graphics graphics) {
        RaceCanvas.instance.sceneRenderer.drawRacer(graphics, this);
    }
}
