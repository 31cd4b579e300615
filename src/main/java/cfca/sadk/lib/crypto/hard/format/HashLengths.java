package cfca.sadk.lib.crypto.hard.format;

/**
 * 摘要长度检查.
 */
public final class HashLengths {

    private static final String[] DIGEST_NAMES = {"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "SM3"};

    private static final int[] DIGEST_LENGTHS = {20, 28, 32, 48, 64, 32};

    private HashLengths() {
    }

    /**
     * The hash must have the length of the digest that mType names; a name without a known digest
     * takes any non-empty hash.
     */
    public static void checkHashLength(String mType, byte[] hash) {

        if (hash == null || hash.length == 0) {

            throw new IllegalArgumentException("hash==null/length=0");
        }

        // A null mType throws NullPointerException here.
        String type = mType.toUpperCase();

        for (int i = 0; i < DIGEST_NAMES.length; i++) {

            // Every listed name found in mType is checked, so "SHA256withRSA" needs exactly 32
            // bytes. A type with no match, such as "NONEwithRSA", accepts any non-empty hash.
            if (type.indexOf(DIGEST_NAMES[i]) != -1 && hash.length != DIGEST_LENGTHS[i]) {

                throw new IllegalArgumentException(String.format(
                        "hash length %s does not match %s (%s bytes)", hash.length, mType,
                        DIGEST_LENGTHS[i]));
            }
        }
    }
}
