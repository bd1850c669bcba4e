package app.grammar.tags;

/**
 * Holds today's date plus a start and end date initialised to it.
 */
public final class DateState {
    private SimpleDate today;
    private SimpleDate startDate;
    private SimpleDate endDate;

    /**
     * Start and end begin as field copies of today, so changing either leaves today unchanged.
     */
    public DateState() {
        this.today = new SimpleDate(true);
        this.startDate = new SimpleDate(false);
        this.endDate = new SimpleDate(false);
        startDate.copyFrom(today);
        endDate.copyFrom(today);
    }
}
