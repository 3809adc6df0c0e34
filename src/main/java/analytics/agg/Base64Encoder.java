package analytics.agg;

/**
 * Base64 bit layout with a caller-supplied table. Output is always 4 chars per 3-byte block,
 * padding included.
 */
public class Base64Encoder {

    private byte[] input;
    private int inputLength;
    private int padCount;
    private int blockCount;
    private int paddedLength;

    public Base64Encoder(byte[] plain) {
        input = plain;
        // A null array throws NullPointerException here. An empty array gives blockCount 0 and
        // encode returns an empty array.
        inputLength = input.length;

        if (inputLength % 3 == 0) {
            padCount = 0;
            blockCount = inputLength / 3;
        } else {
            // Example: 4 bytes gives 4 % 3 = 1, so padCount 2, blockCount 2, paddedLength 6 and 8
            // output chars.
            padCount = 3 - (inputLength % 3);
            blockCount = (inputLength + padCount) / 3;
        }
        paddedLength = inputLength + padCount;
    }

    /**
     * Return a char in the character table based upon a 6 bit index.
     *
     * @param index a byte representing the 6 bit index in the character table.
     * @return the character at the given index, or a space if the index is out of range.
     */
    private char lookupChar(byte index, char[] chars) {
        // The masks keep every index within 0..63. This check therefore never fires, but a table
        // shorter than 64 chars makes chars[index] throw.
        if (index < 0 || index > 63) {
            return ' ';
        } else {
            return chars[index];
        }
    }

    /**
     * Encode the byte data in blockArray using the specified character table.
     *
     * @param charTable A string representing the character table to use for
     *                  encoding
     * @return the encoded BASE64 characters
     */
    public final char[] encode(String charTable) {

        // Zero padding keeps the spare low bits of the last group at zero.
        byte[] paddedInput = new byte[paddedLength];

        // Copy bytes from input to pad input array.
        for (int i = 0; i < paddedLength; i++) {
            if (i < inputLength) {
                paddedInput[i] = input[i];
            } else {
                // Pad with zero bytes.
                paddedInput[i] = 0x00;
            }
        }

        // Break up the paddedInput into blockCount number of 3-byte blocks.
        // There will be a 4-byte output for every block of 3 input bytes.
        byte[] blockArray = new byte[blockCount * 4];
        char[] outputCharArray = new char[blockCount * 4];

        for (int i = 0; i < blockCount; i++) {
            byte byte1 = paddedInput[i * 3];
            byte byte2 = paddedInput[i * 3 + 1];
            byte byte3 = paddedInput[i * 3 + 2];

            // Masking before the shift stops negative bytes from sign-extending. Example: 0x4D
            // 0x61 0x6E splits into 19, 22, 5, 46.
            blockArray[4 * i] =
                    (byte) ((byte1 & 0xFC) >> 2);

            blockArray[4 * i + 1] =
                    (byte) (((byte1 & 0x03) << 4) + ((byte2 & 0xF0) >> 4));

            blockArray[4 * i + 2] =
                    (byte) (((byte2 & 0x0F) << 2) + ((byte3 & 0xC0) >> 6));

            blockArray[4 * i + 3] =
                    (byte) (byte3 & 0x3F);
        }

        char[] chars = charTable.toCharArray();

        for (int i = 0; i < blockCount * 4; i++) {
            outputCharArray[i] = lookupChar(blockArray[i], chars);
        }

        // '=' replaces the chars produced from the zero pad bytes, one per pad byte, whatever
        // charTable holds.
        switch (padCount) {
            case 1:
                outputCharArray[4 * blockCount - 1] = '=';
                break;
            case 2:
                outputCharArray[4 * blockCount - 1] = '=';
                outputCharArray[4 * blockCount - 2] = '=';
        }

        return outputCharArray;
    }
}
