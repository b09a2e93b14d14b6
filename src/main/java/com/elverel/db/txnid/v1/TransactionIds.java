package com.elverel.db.txnid.v1;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction ID utilities.
 *
 * Transaction IDs are 22 character Base64-encoded random GUIDs.
 *
 * Transaction IDs are thread-scoped: each thread holds its own ID.
 *
 * A Transaction ID is always associated with an Application Name. If the Application Name is not
 * set, "unset" is used in the database.
 */
public final class TransactionIds {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(TransactionIds.class);

    /**
     * Holds null on each thread until initId runs there.
     */
    private static final ThreadLocal<String> S_GUID = new ThreadLocal<>();

    private static final int GUID_LENGTH = 22;

    private TransactionIds() {
        // Static utility class.
    }

    /**
     * Initialize a new Transaction ID on the current thread.
     */
    public static void initId() {
        final UUID uuid = UUID.randomUUID();
        // 16 bytes is 128 bits, so unpadded Base64 gives ceil(128/6) = 22 characters. Padding
        // would add "==" and break the fixed GUID_LENGTH that parsing relies on.
        final String guid =
                Base64.getEncoder()
                        .withoutPadding()
                        .encodeToString(
                                ByteBuffer.allocate(Long.BYTES * 2)
                                        .putLong(uuid.getMostSignificantBits())
                                        .putLong(uuid.getLeastSignificantBits())
                                        .array());
        S_GUID.set(guid);
    }

    /**
     * Get the current Transaction ID string of this thread.
     *
     * @return String The transaction ID string, or null if none is set.
     */
    public static String getId() {
        return S_GUID.get();
    }

    /**
     * Un-sets the database transaction ID on the current thread.
     */
    public static void clearId() {
        // After this, getId returns null on this thread, so a reused pooled thread does not carry
        // the previous ID.
        S_GUID.remove();
    }

    /**
     * Get the string that would be inserted into the database given the current
     * application name and the given transaction ID.
     *
     * @param applicationName The application name to use, if null "unset" is used.
     * @param transactionId The transaction ID to use.
     * @return dbFormat
     */
    public static String formatForDb(String applicationName, String transactionId) {
        return String.format(
                "%s_%s", (applicationName != null ? applicationName : "unset"), transactionId);
    }

    /**
     * Parse the transaction ID from the information stored in the database. This assumes that
     * an 22 character GUID is at the end of the given string.
     *
     * @param  dbFormat The expected format is "appName_guid" or "unset_guid"
     * @return transactionId
     */
    public static String parseIdFromDbFormat(String dbFormat) {
        // The shortest valid input is 24 characters: a one-character name, '_', and a 22-character
        // GUID. Only the '_' at length - 23 is checked, so names may contain '_'.
        if (StringUtils.isBlank(dbFormat) || dbFormat.length() <= 1 + GUID_LENGTH
                || dbFormat.charAt(dbFormat.length() - GUID_LENGTH - 1) != '_') {
            S_LOGGER.warn("appName_guid string is invalid");
            return null; // Appname is required to be a non-empty.
        }
        return dbFormat.substring(dbFormat.length() - GUID_LENGTH);
    }

}
