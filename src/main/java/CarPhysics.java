/**
 * Simulates one rider's motion frame by frame: update() measures the time since its previous call,
 * then updatePhysics() changes speed from the throttle, brake and steering flags, applies the
 * track's speed limits, shifts gears, turns heading by the current lean, and moves to the next
 * PathStep when the current one reports it has been passed. Lean is an integer turnState from -7
 * to 7, which the four steering helpers move one notch at a time, timed against nowMillis and
 * limited by the speed each notch needs. startRun has to run before update, since it sets the
 * track pointers that updatePhysics dereferences every frame. nowMillis and frameMillis are
 * static, so every instance shares one frame clock.
 */
final class CarPhysics {
   int lapY;
   int lapYScaled;
   int steerAngle;
   int steerAngleScaled;
   int heading;
   int tilt;
   int ridersAhead;
   PathStep currentTrack;
   PathStep nextTrack;
   int segmentIndex;
   int speed;
   int gearIndex;
   /**
    * Gear thresholds in speedLevel units (speed >> 4): gear g holds while speedLevel lies between
    * gear_info[g] and gear_info[g+1]. The -1 keeps gear 0 from shifting down, and since maxSpeed
    * is level 210 the 500 entries stop upshifts past gear 6.
    */
   final int[] gear_info = new int[]{-1, 1, 83, 104, 128, 150, 175, 500, 500};
   boolean gearShifted;
   int distanceLeft;
   int segmentOffset;
   int maxSpeed;
   int lapCount;
   int announcedLap;
   int cooldown;
   long lapStartTime;
   long lapTime;
   long totalTime;
   long lastLapTime;
   static long nowMillis;
   boolean raceFinished;
   static int frameMillis;
   int elapsedHundredths;
   boolean accelerating;
   boolean braking;
   boolean steerLeft;
   boolean steerRight;
   boolean autoThrottle;
   boolean limitSpeedOnTrack;
   int turnState;
   /**
    * Signed steepness per lean, indexed by turnState + 7; its sign sets which way heading moves,
    * and the centre 0 is never read because heading only turns while turnState is nonzero.
    */
   final int[] moto_angle_tan = new int[]{-4, -3, -2, -2, -1, -1, -1, 0, 1, 1, 1, 2, 2, 3, 4};
   long turnTimestamp;
   /**
    * Milliseconds a lean must be held before steering deepens it by one more notch, indexed by
    * turnState + 7; deeper leans wait longer.
    */
   final int[] TIME_TURN = new int[]{400, 300, 200, 200, 100, 100, 10, 0, 10, 100, 100, 200, 200, 300, 400};
   /**
    * Milliseconds between steps back toward upright, indexed by turnState + 7; short near full
    * lean and longest next to upright.
    */
   final int[] TIME_UNTURN = new int[]{10, 10, 10, 100, 100, 200, 300, 0, 300, 200, 100, 100, 10, 10, 10};
   /**
    * Lowest speed each lean is allowed at, filled by the constructor; 0 at the centre index.
    */
   int[] V_MAX_TURN = new int[15];
   boolean slowingDown;
   boolean raceOption = false;
   long prevFrameTime;

   CarPhysics() {
      for(int i = 0; i < 8; i++) {
         // Multiplication binds before the shift, so this is (i * 20) << 4: lean ±1 needs speed
         // 320 (level 20) and lean ±7 needs 2240 (level 140).
         this.V_MAX_TURN[7 + i] = i * 20 << 4;
         this.V_MAX_TURN[7 - i] = i * 20 << 4;
      }

   }

   /**
    * With ignoreRanking the rider starts centred at lapY 285; otherwise each ranking place starts
    * 55 further back, and even and odd places start on opposite sides. Rank 2 gives lapY 170 and
    * steerAngle -50. Speed, gear, lap counters and timers are cleared and the first two PathSteps
    * loaded.
    */
   public void startRun(boolean ignoreRanking) {
      if (ignoreRanking) {
         this.lapY = 285;
         this.steerAngle = 0;
      } else {
         this.lapY = 280 - GameOptions.RaceRanking[0] * 55;
         if (GameOptions.RaceRanking[0] % 2 == 0) {
            this.steerAngle = -50;
         } else {
            this.steerAngle = 50;
         }
      }

      // Each scaled copy is set together with its source; steerAngleScaled is steerAngle << 8
      // wherever this class assigns it.
      this.lapYScaled = this.lapY << 3;
      this.cooldown = 0;
      this.maxSpeed = 3360;
      this.lapCount = 0;
      // Starting at -1 makes the first pass of lapY over 300 count as the start, not a finished
      // lap.
      this.announcedLap = -1;
      this.steerAngleScaled = this.steerAngle << 8;
      this.heading = 0;
      this.tilt = 0;
      this.segmentOffset = 0;
      this.autoThrottle = GameOptions.getInstance().autoThrottle;
      this.gearIndex = 0;
      this.speed = 0;
      this.gearShifted = false;
      this.clearSteering();
      this.currentTrack = RaceCanvas.mathTables.Tracks[0];
      this.nextTrack = RaceCanvas.mathTables.Tracks[1];
      this.distanceLeft = this.currentTrack.limit - this.lapY;
      this.segmentIndex = 0;
      this.limitSpeedOnTrack = GameOptions.getInstance().autoBrake;
      this.totalTime = 0L;
      this.lapTime = 0L;
      this.elapsedHundredths = 0;
      this.raceFinished = false;
      this.raceOption = GameOptions.musicEnabled;
   }

   void clearSteering() {
      this.accelerating = false;
      this.braking = false;
      this.steerLeft = false;
      this.steerRight = false;
   }

   /**
    * Stops the bike and realigns heading with the current segment; on a curve it uses
    * segmentOffset, which updatePhysics sets to the segment's baseline << 6 on entry.
    */
   public void resetPosition() {
      this.speed = 0;
      if (this.currentTrack.direction == 0) {
         // On a straight segment, heading comes from baseline in the same << 6 scale used for the
         // tilt limits.
         this.heading = this.currentTrack.baseline << 6;
      } else {
         this.heading = this.segmentOffset;
      }

      this.tilt = 0;
      this.steerAngle = 0;
      this.steerAngleScaled = 0;
   }

   /**
    * Runs one frame. With autoThrottle, the throttle is on whenever the brake is off.
    */
   public void update() {
      if (this.autoThrottle) {
         if (!this.braking) {
            this.accelerating = true;
         } else {
            this.accelerating = false;
         }
      }

      long currentTimeMillis = System.currentTimeMillis();
      frameMillis = (int)(currentTimeMillis - prevFrameTime);
      // A gap over 2.5 s or a clock that went backwards counts as no time, so the first frame
      // (prevFrameTime still 0) adds no motion.
      if (frameMillis > 2500 || frameMillis < 0) {
         frameMillis = 0;
      }

      // This frame's time becomes the reference that the next frameMillis is measured against.
      prevFrameTime = currentTimeMillis;
      nowMillis = currentTimeMillis;
      this.lapTime = nowMillis - this.lapStartTime;
      // totalTime holds lapTime / 100 summed over recorded laps, so both terms share one unit.
      this.elapsedHundredths = (int) (this.totalTime + this.lapTime / 100L);
      this.updatePhysics();
   }

   /**
    * Steps run in a fixed order: wide-steer slowdown and clamps, sprite hits, throttle or brake,
    * track limits, gear, heading, then segment and lap bookkeeping. Each rate is scaled by
    * frameMillis / RaceCanvas.baseSpeed, so a frame lasting baseSpeed ms applies the listed
    * amount. slowingDown ends true if wide steering, braking or a track limit cut speed.
    */
   protected void updatePhysics() {
      // speed is kept at 16 times speedLevel. maxSpeed 3360 is level 210, and speedLimit is
      // shifted by 4 before it is compared with speed.
      // After 540000 ms in one lap, the race ends with totalTime forced to 100000.
      if (this.lapTime > 540000L) {
         RaceCanvas.instance.finished = true;
         this.totalTime = 100000L;
         RaceCanvas.instance.updateRanking();
         this.raceFinished = true;
      }

      this.slowingDown = false;
      // Beyond ±82 steerAngle, speeds above 1760 (level 110) lose 48 per frame; past ±95
      // steerAngle is clamped and its scaled copy refreshed.
      if (this.steerAngle > 0) {
         if (this.steerAngle > 82) {
            if (this.speed > 1760) {
               this.speed -= 48;
               this.slowingDown = true;
            }

            if (this.steerAngle > 95) {
               this.steerAngle = 95;
               this.steerAngleScaled = this.steerAngle << 8;
            }
         }
      } else if (this.steerAngle < -82) {
         if (this.speed > 1760) {
            this.speed -= 48;
            this.slowingDown = true;
         }

         if (this.steerAngle < -95) {
            this.steerAngle = -95;
            this.steerAngleScaled = this.steerAngle << 8;
         }
      }

      // Tilt is clamped to ±60 and heading pinned to the matching edge; 3840 is 60 << 6, the curve
      // form of the straight-segment formula.
      if (this.tilt < -60) {
         if (this.currentTrack.direction == 0) {
            this.heading = this.currentTrack.baseline - 60 << 6;
         } else {
            this.heading = this.segmentOffset - 3840;
         }

         this.tilt = -60;
         if (this.steerAngle < -95) {
            this.turnState = 0;
         }
      }

      if (this.tilt > 60) {
         if (this.currentTrack.direction == 0) {
            this.heading = this.currentTrack.baseline + 60 << 6;
         } else {
            this.heading = this.segmentOffset + 3840;
         }

         this.tilt = 60;
         if (this.steerAngle > 95) {
            this.turnState = 0;
         }
      }

      // Walks objectCount linked sprites from firstObject; each with flags 1, posX under 20 and
      // posY within 9 of steerAngle halves speed, so two such sprites in one frame quarter it.
      Sprite marker = RaceCanvas.instance.firstObject;

      for(int index = 0; index < RaceCanvas.instance.objectCount; index++) {
         int gap = this.steerAngle - marker.posY;
         if (gap < 10 && gap > -10 && marker.flags == 1 && marker.posX < 20) {
            this.speed /= 2;
         }

         marker = marker.next;
      }

      // A nonzero cooldown, like a finished race, skips rider input and takes the decay branch
      // below.
      if (!RaceCanvas.instance.finished && this.cooldown == 0) {
         if (this.accelerating) {
            if (!this.steerLeft && !this.steerRight) {
               this.speed += 42 * frameMillis / RaceCanvas.baseSpeed;
            } else if (this.speed < this.currentTrack.speedLimit << 4) {
               this.speed += 36 * frameMillis / RaceCanvas.baseSpeed;
            }

            if (this.speed > this.maxSpeed) {
               this.speed = this.maxSpeed;
            }
         } else if (this.braking) {
            this.slowingDown = true;
            this.speed -= 80 * frameMillis / RaceCanvas.baseSpeed;
         } else if (!this.steerLeft && !this.steerRight) {
            this.speed -= 3 * frameMillis / RaceCanvas.baseSpeed;
         }

         if (this.speed < 0) {
            this.speed = 0;
         }

         // Both sides are processed every frame, left first: a held side leans, a released side
         // returns toward upright.
         if (this.steerLeft) {
            this.steerLeftTurn();
         } else {
            this.returnFromLeft();
         }

         if (this.steerRight) {
            this.steerRightTurn();
         } else {
            this.returnFromRight();
         }
      } else {
         // When finished or fallen, speed decays by a fixed 96 per frame regardless of
         // frameMillis, and the lean drops at once.
         this.speed -= 96;
         this.turnState = 0;
         // The pause comes once lapTime passes 3000 ms after the finish.
         if (RaceCanvas.instance.finished && this.lapTime > 3000L) {
            RaceCanvas.paused = true;
         }
      }

      if (this.speed < 0) {
         this.speed = 0;
      }

      int speedLevel = this.speed >> 4;
      // On straights only the last 100 units before the segment end are limited, and with the
      // throttle held the cut of 62 outweighs its gain of 42; on curves any excess loses 40.
      if (this.limitSpeedOnTrack) {
         if (this.currentTrack.direction == 0) {
            if (this.distanceLeft < 100 && speedLevel > this.currentTrack.speedLimit) {
               this.slowingDown = true;
               if (this.accelerating) {
                  this.speed -= 62 * frameMillis / RaceCanvas.baseSpeed;
               } else {
                  this.speed -= 60 * frameMillis / RaceCanvas.baseSpeed;
               }

               speedLevel = this.speed >> 4;
            }
         } else {
            if (speedLevel > this.currentTrack.speedLimit) {
               this.slowingDown = true;
               this.speed -= 40 * frameMillis / RaceCanvas.baseSpeed;
            }

            speedLevel = this.speed >> 4;
         }
      }

      this.gearShifted = false;
      // At most one gear step per frame; speedLevel 110 in gear 2 exceeds gear_info[3] = 104, so
      // it moves to gear 3.
      if (speedLevel > this.gear_info[this.gearIndex + 1]) {
         this.gearShifted = true;
         this.gearIndex++;
      } else if (speedLevel < this.gear_info[this.gearIndex]) {
         this.gearIndex--;
         this.gearShifted = true;
      }

      if (this.turnState != 0) {
         // tanDivisor is (level/10)² / 10 / tan in integer steps. At speedLevel 150 (speed 2400)
         // and turnState 3 (tan 1): 15*15 = 225, /10 = 22, so turnStep = 1200 * 10 / 22 = 545.
         // Below level 40 the divisor is always 0 and the slow-speed formula is used instead.
         int tanDivisor = speedLevel / 10 * (speedLevel / 10) / 10 / this.moto_angle_tan[this.turnState + 7];
         long turnStep;
         if (tanDivisor != 0) {
            turnStep = (this.speed >> 1) * 10 / tanDivisor;
         } else {
            turnStep = (this.speed >> 1) * 8 * this.moto_angle_tan[this.turnState + 7];
         }

         // Heading moves by turnStep per 15 * baseSpeed ms, in the direction of tan's sign.
         this.heading = (int) (this.heading + turnStep * frameMillis / (15 * RaceCanvas.baseSpeed));
      }

      // When advance() returns true the rider enters nextTrack; passing the last segment also
      // starts a new lap by pulling lapY back by trackLength.
      if (this.currentTrack.advance()) {
         this.segmentIndex++;
         if (this.segmentIndex >= RaceCanvas.mathTables.segmentCount) {
            this.lapCount++;
            this.segmentIndex = 0;
            this.lapY -= RaceCanvas.mathTables.trackLength;
            this.lapYScaled = this.lapY << 3;
            if (this.heading > 0) {
               // 23040 is 360 << 6 in heading's scale, applied opposite to heading's sign.
               this.heading -= 23040;
            } else {
               this.heading += 23040;
            }

            this.segmentOffset = 0;
            RaceCanvas.instance.banner.setPosition(this.lapY + 250, 95);

            for(int m = 0; m < RaceCanvas.instance.markerCount; m++) {
               RaceCanvas.instance.markers[m].reset();
            }
         }

         this.currentTrack = this.nextTrack;
         this.nextTrack = this.currentTrack.sibling;
         this.segmentOffset = this.currentTrack.baseline << 6;
      }

      this.distanceLeft = this.currentTrack.limit - this.lapY;
      if (this.segmentIndex == RaceCanvas.mathTables.segmentCount - 1) {
         // On the last segment, nextTrack's length is added so distanceLeft reaches past it.
         this.distanceLeft += this.nextTrack.length;
      }

      // A lap counts once lapY passes 300 after a wrap. The first crossing (announcedLap becomes
      // 0) records no time; later ones show lapTime, add it to totalTime and restart the lap
      // clock. checkFinish runs on every crossing.
      if (this.announcedLap < this.lapCount && this.lapY > 300) {
         this.announcedLap++;
         RaceCanvas.instance.checkFinish();
         if (this.announcedLap != 0) {
            RaceCanvas.instance.hud.drawSmallTimer((int) this.lapTime / 100);
            this.lastLapTime = this.lapTime;
            this.totalTime += this.lapTime / 100L;
            this.lapStartTime = System.currentTimeMillis();
            this.lapTime = 0L;
         }
      }

   }

   /**
    * From a right lean this steps back at once. Otherwise, at or below the current lean's minimum
    * speed it unwinds toward 0 until speed suffices; above it, it deepens only after TIME_TURN.
    * Speed 500 at turnState -3 (needs 960) unwinds to -1 (needs 320).
    */
   protected void steerLeftTurn() {
      if (this.turnState > 0) {
         --this.turnState;
         this.turnTimestamp = nowMillis;
      } else if (this.speed <= this.V_MAX_TURN[this.turnState + 7]) {
         // Stops at 0 at the latest, where the minimum is 0 and speed is never negative here.
         while(this.speed < this.V_MAX_TURN[this.turnState + 7]) {
            ++this.turnState;
         }
      } else if (nowMillis - this.turnTimestamp > this.TIME_TURN[this.turnState + 7]) {
         --this.turnState;
         this.turnTimestamp = nowMillis;
         if (this.turnState < -7) {
            this.turnState = -7;
         }
      }
   }

   /**
    * Mirror of steerLeftTurn for positive leans; at 0 with speed above 0 the first notch comes
    * once any time has passed, as TIME_TURN at the centre is 0.
    */
   protected void steerRightTurn() {
      if (this.turnState < 0) {
         this.turnTimestamp = nowMillis;
         ++this.turnState;
      } else if (this.speed <= this.V_MAX_TURN[this.turnState + 7]) {
         while(this.speed < this.V_MAX_TURN[this.turnState + 7]) {
            --this.turnState;
         }
      } else if (nowMillis - this.turnTimestamp > this.TIME_TURN[this.turnState + 7]) {
         ++this.turnState;
         this.turnTimestamp = nowMillis;
         if (this.turnState > 7) {
            this.turnState = 7;
         }
      }
   }

   /**
    * Only acts on a left lean (negative turnState); a right lean is handled by returnFromRight.
    */
   protected void returnFromLeft() {
      if (this.turnState == 0) {
         return;
      }

      if (this.turnState < 0) {
         // Straighten at once while too slow for this lean; once fast enough again, continue with the timed return
         slowStraighten: {
            if (this.speed < this.V_MAX_TURN[this.turnState + 7]) {
               do {
                  // Reaching 0 returns; breaking out lets the timed step below take one more notch
                  // in the same call.
                  if (this.speed >= this.V_MAX_TURN[this.turnState + 7]) {
                     break slowStraighten;
                  }

                  ++this.turnState;
               } while(this.turnState != 0);

               return;
            }
         }

         // Full lean -7 drops to -6 without waiting; each later notch waits TIME_UNTURN, from 10
         // ms at -6 to 300 ms at -1.
         if (this.turnState == -7) {
            this.turnState = -6;
            this.turnTimestamp = nowMillis;
         } else if (nowMillis - this.turnTimestamp > this.TIME_UNTURN[this.turnState + 7]) {
            ++this.turnState;
            this.turnTimestamp = nowMillis;
         }
      }

   }

   /**
    * Mirror of returnFromLeft for a right lean.
    */
   protected void returnFromRight() {
      if (this.turnState == 0) {
         return;
      }

      if (this.turnState > 0) {
         // Straighten at once while too slow for this lean; once fast enough again, continue with the timed return
         slowStraighten: {
            if (this.speed < this.V_MAX_TURN[this.turnState + 7]) {
               do {
                  if (this.speed >= this.V_MAX_TURN[this.turnState + 7]) {
                     break slowStraighten;
                  }

                  --this.turnState;
               } while(this.turnState != 0);

               return;
            }
         }

         // 7 drops to 6 without waiting, as -7 does on the left.
         if (this.turnState == 7) {
            this.turnState = 6;
            this.turnTimestamp = nowMillis;
         } else if (nowMillis - this.turnTimestamp > this.TIME_UNTURN[this.turnState + 7]) {
            --this.turnState;
            this.turnTimestamp = nowMillis;
         }
      }

   }
}
