package synolin.beaconplus;

public class StringTokenizer {
    private final String string;
    private int pos;

    public StringTokenizer(String string) {
        this.string = string;
    }

    public boolean hasNext() {
        return pos < string.length();
    }

    public void eatWhitespace() {
        while (hasNext() && Character.isWhitespace(string.charAt(pos))) {
            pos++;
        }
    }

    public String eatWord(String word, boolean wholeWord) {
        int end = pos + word.length();
        if (!string.regionMatches(true, pos, word, 0, word.length())
                || wholeWord && end < string.length() && Character.isLetterOrDigit(string.charAt(end))) {
            return null;
        }
        pos = end;
        return word;
    }

    public StringTokenizer eatWord() {
        int start = pos;
        while (hasNext() && (Character.isLetterOrDigit(string.charAt(pos)) || string.charAt(pos) == '_')) {
            pos++;
        }
        return start == pos ? null : new StringTokenizer(string.substring(start, pos));
    }

    public StringTokenizer eatGroup() {
        for (int i = pos, depth = 0; i < string.length() && (depth > 0 || string.charAt(i) == '('); i++) {
            depth += string.charAt(i) == '(' ? 1 : string.charAt(i) == ')' ? -1 : 0;
            if (depth == 0) {
                StringTokenizer group = new StringTokenizer(string.substring(pos + 1, i).trim());
                pos = i + 1;
                return group;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return string.substring(pos);
    }
}
