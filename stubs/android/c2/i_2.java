package c2;

import java.util.List;

/**
 * Stand-in (the Play billing library is served by no registry): the parameters of a product
 * query, the product type in a ("subs" or "inapp") and the product ids in b.
 */
public final class i_2 {

  public String a;

  public List<String> b;
}
