/*
 * Runs the TransactionIds lifecycle on the main thread. It creates an id, prints it, and formats
 * it with the first argument as application name, or null when no argument is given. It then
 * parses the result back, parses each further argument, clears the id and prints getId again.
 */
import com.elverel.db.txnid.v1.TransactionIds;

/**
 * Example: java TransactionIdsExample.java [applicationName [dbFormat ...]]
 */
public class TransactionIdsExample {
    public static void main(String[] args) {
        TransactionIds.initId();
        final String id = TransactionIds.getId();
        System.out.println("getId: " + id);
        final String dbFormat = TransactionIds.formatForDb(args.length > 0 ? args[0] : null, id);
        System.out.println("formatForDb: " + dbFormat);
        System.out.println("parseIdFromDbFormat: " + TransactionIds.parseIdFromDbFormat(dbFormat));
        // Starts at 1 because args[0] is the application name, not a value to parse.
        for (int i = 1; i < args.length; i++) {
            System.out.println("parseIdFromDbFormat(" + args[i] + "): "
                    + TransactionIds.parseIdFromDbFormat(args[i]));
        }
        TransactionIds.clearId();
        System.out.println("after clearId, getId: " + TransactionIds.getId());
    }
}
