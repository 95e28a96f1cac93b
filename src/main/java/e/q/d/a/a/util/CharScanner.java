package e.q.d.a.a.util;

/**
 * Parses a stream of characters allowing to move backwards in the stream.
 */
public class CharScanner {

    private String input;
    private int position = 0;
    /**
     * Holds at most one character; read, peek and hasNext serve it before the input, without
     * moving position.
     */
    private Character pushedBack;
    private Character markedPushedBack;
    private int markedPosition = 0;

    public CharScanner(String input) {
        this.input = input;
    }

    public static boolean isHexDigit(Character c) {
        return c != null && ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (
                c >= 'A' && c <= 'F'));
    }

    public static boolean isOctalDigit(Character c) {
        return c != null && c >= '0' && c <= '7';
    }

    public int getPosition() {
        return position;
    }

    /**
     * Pushes back a character.
     */
    public void setPushedBack(Character pushedBack) {
        // A second call replaces an unread pushed-back character; passing null clears it.
        this.pushedBack = pushedBack;
    }

    /**
     * Reads the next character and advances the position.
     * @return The next character or null if EOF has been reached.
     */
    public Character read() {

        // is there a character that was pushed back?
        if (pushedBack != null) {
            Character ret = pushedBack;
            pushedBack = null;
            return ret;
        } else {

            // null pointer
            if (input == null) {
                return null;
            }

            // the string is empty
            if (input.length() == 0) {
                return null;
            }

            // end-of-file reached
            if (position >= input.length()) {
                return null;
            }

            // Position advances only here, so a pushed-back character never changes it.
            return input.charAt(position++);
        }
    }

    /**
     * Reads the next character and advances the position.
     * @return The next hex digit or null if not a hex digit.
     */
    public Character readHexDigit() {
        // The character is consumed even when it is not a hex digit, so null means either end of
        // input or a rejected character.
        Character c = read();
        if (c == null) {
            return null;
        }
        if (isHexDigit(c)) {
            return c;
        } else {
            return null;
        }
    }

    /**
     * Reads the next character and advances the position.
     * @return The next octal digit or null if not an octal digit.
     */
    public Character readOctalDigit() {
        // Same as readHexDigit: a non-octal character is consumed and lost.
        Character c = read();
        if (c == null) {
            return null;
        }
        if (isOctalDigit(c)) {
            return c;
        } else {
            return null;
        }
    }

    /**
     * Looks at the next character without advancing the position.
     */
    public Character peek() {
        if (pushedBack != null) {
            return pushedBack;
        } else {

            // input is null
            if (input == null) {
                return null;
            }

            // empty string
            if (input.length() == 0) {
                return null;
            }

            // end of file reached
            if (position >= input.length()) {
                return null;
            }

            return input.charAt(position);
        }
    }

    /**
     * Returns the remaining string without advancing the position.
     */
    public String readRemaining() {
        // Unlike read and peek, this requires non-null input. Example: input "abc", position 1,
        // pushed back 'x' gives "xbc".
        String res = input.substring(position);
        if (pushedBack != null) {
            res = pushedBack + res;
        }
        return res;
    }

    public boolean hasNext() {

        if (pushedBack != null) {
            return true;
        }

        if (input == null) {
            return false;
        }

        if (input.length() == 0) {
            return false;
        }

        if (position < input.length()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean matchesNext(char c) {

        if (pushedBack != null) {
            return pushedBack == c;
        }

        if (input == null) {
            return false;
        }

        if (input.length() == 0) {
            return false;
        }

        if (position >= input.length()) {
            return false;
        }

        if (input.charAt(position) != c) {
            return false;
        }

        return true;
    }

    /**
     * Saves the pushed-back character along with the position so reset restores both; only the
     * latest mark is kept.
     */
    public void mark() {
        markedPushedBack = pushedBack;
        markedPosition = position;
    }

    public void reset() {
        pushedBack = markedPushedBack;
        position = markedPosition;
    }
}
