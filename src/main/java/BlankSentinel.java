/**
 * BlankSentinel is an empty class in the unnamed package.
 */
public class BlankSentinel {
}
