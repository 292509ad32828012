package app.helpers;

/**
 * The text of a listed post's primary label, by the server's label_type: 0 (or any other value)
 * has none.
 */
public final class TextFormatter {

  private TextFormatter() {
  }

  public static String labelFor(int labelType) {
    switch (labelType) {
      case 1:
        return "Must read";
      case 2:
        return "Speaking practice";
      default:
        return "";
    }
  }
}
