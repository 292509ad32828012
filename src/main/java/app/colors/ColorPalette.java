package app.colors;

/**
 * Background colours of the post labels: index -1 is the primary label, 0, 1, 2... the additional
 * labels in turn (the palette repeats). Each is dark enough for white text.
 */
public final class ColorPalette {

  private static final int PRIMARY = 0xFF1565C0;

  private static final int[] ADDITIONAL = {0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828, 0xFF00695C};

  private ColorPalette() {
  }

  public static int colorAt(int index) {
    if (index < 0) {
      return PRIMARY;
    }
    return ADDITIONAL[index % ADDITIONAL.length];
  }
}
