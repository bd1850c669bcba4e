/*
 * Stores a month, day and year and converts between them and a count of seconds relative to 1
 * January 1970. The conversion works in whole days, stepping through years, months and days rather
 * than using a formula. setFromEpochSeconds and setToNow fill the fields from seconds,
 * getEpochSeconds converts the other way, and formatDate renders MM/DD/YYYY into a buffer the
 * object reuses. Leap years are handled only in getDaysInMonth, while setDate clamps against the
 * fixed table, where February has 28 days.
 */
package app.grammar.tags;

import melvovio.view.DocumentController;

/**
 * Simple date container, formatted as MM/DD/YYYY.
 */
public final class SimpleDate {
    private int month;
    private int day;
    private int year;

    private TextBuffer buffer;
    private TextBuffer tempBuffer;
    private TextBuffer spareBuffer;

    // Days per month: index 0 = invalid, 1-12 = Jan-Dec
    private final int[] daysPerMonth;

    /**
     * When setNow is false the fields stay 0, which getEpochSeconds treats as no date and turns
     * into 0.
     */
    public SimpleDate(boolean setNow) {
        this.month = 0;
        this.day = 0;
        this.year = 0;
        this.buffer = new TextBuffer();
        this.tempBuffer = new TextBuffer();
        this.spareBuffer = new TextBuffer();
        this.daysPerMonth = new int[13];
        this.daysPerMonth[1] = 31;
        this.daysPerMonth[2] = 28;
        this.daysPerMonth[3] = 31;
        this.daysPerMonth[4] = 30;
        this.daysPerMonth[5] = 31;
        this.daysPerMonth[6] = 30;
        this.daysPerMonth[7] = 31;
        this.daysPerMonth[8] = 31;
        this.daysPerMonth[9] = 30;
        this.daysPerMonth[10] = 31;
        this.daysPerMonth[11] = 30;
        this.daysPerMonth[12] = 31;
        this.daysPerMonth[0] = 0;

        if (setNow) {
            setToNow();
        }
    }

    /**
     * Clamps the month into 1..12 and the day into 1..the table length for that month; the year is
     * taken unchanged. Example: month 13 with day 40 gives 12 and 31, and month 2 with day 29
     * gives 28 even in a leap year.
     */
    private void setDate(int newMonth, int newDay, int newYear) {
        if (newMonth <= 0) {
            month = 1;
        } else if (newMonth > 12) {
            month = 12;
        } else {
            month = newMonth;
        }

        if (newDay <= 0) {
            day = 1;
        } else if (newDay > daysPerMonth[month]) {
            day = daysPerMonth[month];
        } else {
            day = newDay;
        }

        year = newYear;
    }

    private boolean isLeapYear() {
        // Gregorian rule: 1900 is not a leap year, but 2000 is.
        return ((year % 4) == 0 && (year % 100) != 0)
                || ((year % 400) == 0);
    }

    private int getDaysInMonth() {
        int days = daysPerMonth[month];
        if (month == 2 && isLeapYear()) {
            days += 1;
        }
        return days;
    }

    public final void setToNow() {
        // Treats the count from the document controller's listener as seconds since 1970, so the
        // scale of that count decides the date.
        setFromEpochSeconds(DocumentController.getInstance().getListener().getCount());
    }

    public final void setFromEpochSeconds(double timeStampSeconds) {
        // The cast to long and the division by 86400 both truncate toward zero, so any part day is
        // dropped. For example, -3600 seconds still gives 1 January 1970.
        long numberSecondsInWholeDay = (long) timeStampSeconds;
        int remainingDays = (int) (numberSecondsInWholeDay / 86400);
        SimpleDate tempDate = new SimpleDate(false);
        tempDate.setDate(1, 1, 1970);

        if (remainingDays > 0) {
            // ADD up the dates until remaining date is zero
            while (remainingDays != 0) {
                // Going forward, whole years are skipped only from 1 January; otherwise the rest
                // of the month is used up. Example: 31 days from 1 January 1970 takes the last
                // branch, uses 31 - 1 + 1 = 31 days and lands on 1 February.
                if ((tempDate.day == 1) && (tempDate.month == 1)
                        && (remainingDays >= (tempDate.isLeapYear() ? 366 : 365))) {
                    remainingDays -= tempDate.isLeapYear() ? 366 : 365;
                    tempDate.year++;
                } else if ((tempDate.day + remainingDays) <= tempDate.getDaysInMonth()) {
                    tempDate.day += remainingDays;
                    remainingDays = 0;
                } else {
                    remainingDays -= (tempDate.getDaysInMonth() - tempDate.day) + 1;
                    tempDate.day = 1;
                    tempDate.month++;

                    if (tempDate.month > 12) {
                        tempDate.month = 1;
                        tempDate.year++;
                    }
                }
            }
        } else if (remainingDays < 0) {
            remainingDays *= -1;
            // SUBTRACT dates until remaining date is zero
            while (remainingDays != 0) {
                // Going back, a whole year is taken only from 31 December. From 1 January, one day
                // back takes the last branch, moves to December 1969 and sets the day to 31.
                if ((tempDate.month == 12) && (tempDate.day == tempDate.getDaysInMonth())
                        && (remainingDays >= (tempDate.isLeapYear() ? 366 : 365))) {
                    remainingDays -= tempDate.isLeapYear() ? 366 : 365;
                    tempDate.year--;
                } else if ((tempDate.day - remainingDays) > 0) {
                    tempDate.day -= remainingDays;
                    remainingDays = 0;
                } else {
                    remainingDays -= tempDate.day;
                    tempDate.month--;

                    if (tempDate.month <= 0) {
                        tempDate.month = 12;
                        tempDate.year--;
                    }

                    tempDate.day = tempDate.getDaysInMonth();
                }
            }
        }

        // The result is built in a temporary and copied in at the end, so this object's fields
        // change only once.
        copyFrom(tempDate);
    }

    /**
     * Copies only the three date fields; the buffers are not shared.
     */
    public final void copyFrom(SimpleDate rhs) {
        day = rhs.day;
        month = rhs.month;
        year = rhs.year;
    }

    public final double getEpochSeconds() {
        double rValue = 0.0;
        boolean bPositive = false;

        // A zero field marks an unset date, which is reported as 0 seconds.
        if ((day == 0) || (month == 0) || (year == 0)) {
            return rValue;
        }

        SimpleDate tempDate1 = new SimpleDate(false);
        tempDate1.setDate(1, 1, 1970);
        SimpleDate tempDate2 = new SimpleDate(false);
        SimpleDate target;

        int totalDays = 0;

        // bPositive is true when this date lies before 1 January 1970. In that case the count runs
        // from this date up to the epoch and is negated afterwards.
        if (tempDate1.year > year) {
            bPositive = true;
        } else if (tempDate1.year == year) {
            if (tempDate1.month > month) {
                bPositive = true;
            } else if (tempDate1.month == month) {
                if (tempDate1.day > day) {
                    bPositive = true;
                }
            }
        }

        // Count days from the earlier date (tempDate2) forward to the later one (target)
        if (bPositive) {
            tempDate2.copyFrom(this);
            target = tempDate1;
        } else {
            // Otherwise counting starts at the epoch and runs forward to this date.
            tempDate2.setDate(tempDate1.month, tempDate1.day, tempDate1.year);
            target = this;
        }

        boolean bQuit = false;

        if (tempDate2.year < target.year) {
            bQuit = true;
        } else if (tempDate2.year == target.year) {
            if (tempDate2.month < target.month) {
                bQuit = true;
            } else if (tempDate2.month == target.month) {
                if (tempDate2.day < target.day) {
                    bQuit = true;
                }
            }
        }

        // bQuit is true only when the start is strictly earlier, so equal dates skip the loop and
        // give 0.
        if (bQuit) {
            for (;;) {
                // Before the target year, the loop finishes the current month, or from the 1st
                // adds a whole year when in January and a whole month otherwise. Within the target
                // year, it finishes the months up to the target month and then adds the day
                // difference.
                if (tempDate2.year < target.year) {
                    if (tempDate2.day > 1) {
                        totalDays += (tempDate2.getDaysInMonth() - tempDate2.day) + 1;
                        tempDate2.day = 1;
                        tempDate2.month++;
                        if (tempDate2.month > 12) {
                            tempDate2.month = 1;
                            tempDate2.year++;
                        }
                    } else {
                        if (tempDate2.month == 1) {
                            totalDays += tempDate2.isLeapYear() ? 366 : 365;
                            tempDate2.year++;
                        } else {
                            totalDays += tempDate2.getDaysInMonth();
                            tempDate2.month++;
                            if (tempDate2.month > 12) {
                                tempDate2.month = 1;
                                tempDate2.year++;
                            }
                        }
                    }
                } else {
                    if (tempDate2.month < target.month) {
                        totalDays += (tempDate2.getDaysInMonth() - tempDate2.day) + 1;
                        tempDate2.day = 1;
                        tempDate2.month++;
                    } else {
                        totalDays += target.day - tempDate2.day;
                        tempDate2.day = target.day;
                    }
                }

                // Example: for 1 February 1970 the start is 1 January 1970. One month step adds 31
                // and lands on the target, giving 31 * 86400 = 2678400 seconds, which
                // setFromEpochSeconds maps back to the same date.
                boolean done = (tempDate2.day == target.day)
                        && (tempDate2.month == target.month)
                        && (tempDate2.year == target.year);
                if (done) {
                    break;
                }
            }
        }

        if (bPositive) {
            totalDays *= -1;
        }

        rValue = (double) totalDays * (24.0 * 3600.0);
        return rValue;
    }

    public final TextBuffer formatDate() {
        TextBuffer rValue = new TextBuffer();

        if (rValue.getLength() <= 0) {
            buffer.clear();

            // Month and day below 10 get a leading zero but the year does not, so month 2, day 1,
            // year 1970 becomes 02/01/1970.
            if (month < 10) {
                char[] digit0 = {'0', '\0'};
                buffer.appendChars(digit0);
            }
            buffer.appendInt(month);

            char[] slash1 = {'/', '\0'};
            buffer.appendChars(slash1);

            if (day < 10) {
                char[] digit0 = {'0', '\0'};
                buffer.appendChars(digit0);
            }
            buffer.appendInt(day);

            char[] slash2 = {'/', '\0'};
            buffer.appendChars(slash2);
            buffer.appendInt(year);

            // The result is the buffer field itself, not a copy, so a later formatDate call
            // overwrites text that a caller still holds.
            rValue = buffer;
        }

        return rValue;
    }
}
