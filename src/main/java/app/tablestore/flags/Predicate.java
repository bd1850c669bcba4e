/*
 * Wraps a public Readiness reference, and clearState does nothing here.
 */
package app.tablestore.flags;

public class Predicate {
    public Readiness predicate;

    public Predicate(Readiness predicate) {
        this.predicate = predicate;
    }

    public void clearState() {
    }
}
