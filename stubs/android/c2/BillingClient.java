package c2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play billing client, which no registry serves. It answers as billing does for a
 * user who has paid nothing: no purchases, no products, and a purchase flow that never completes.
 * Only a test's own call (adding to purchases or products) gives it a purchase or a product.
 * Answers come at once, on the caller's thread.
 */
public final class BillingClient {

  public static final int OK = 0;
  public static final int BILLING_UNAVAILABLE = 3;
  public static final int ITEM_UNAVAILABLE = 4;

  /** A subscription or product bought; active until expiryTime (milliseconds). */
  public static final class Purchase {
    public final String orderId;
    public final String productId;
    public final String type;
    public final long purchaseTime;
    public final long expiryTime;

    public Purchase(String orderId, String productId, String type, long purchaseTime,
        long expiryTime) {
      this.orderId = orderId;
      this.productId = productId;
      this.type = type;
      this.purchaseTime = purchaseTime;
      this.expiryTime = expiryTime;
    }
  }

  /** A product on offer, its price in micros of the local currency. */
  public static final class Product {
    public final String productId;
    public final String type;
    public final long priceAmountMicros;

    public Product(String productId, String type, long priceAmountMicros) {
      this.productId = productId;
      this.type = type;
      this.priceAmountMicros = priceAmountMicros;
    }
  }

  public interface PurchasesListener {
    void onPurchasesResponse(int responseCode, List<Purchase> purchases);
  }

  public interface ProductsListener {
    void onProductsResponse(int responseCode, List<Product> products);
  }

  public interface PurchaseFlowListener {
    void onPurchaseFlowResult(int responseCode, String debugMessage, List<Purchase> purchases);
  }

  /** Every purchase of the user, past ones included. Empty unless a test adds one. */
  public final List<Purchase> purchases = new ArrayList<>();

  /** The products on offer. Empty unless a test adds one. */
  public final List<Product> products = new ArrayList<>();

  /** The billing service is there; answers OK. */
  public int startConnection() {
    return OK;
  }

  /** The active purchases of a type: those not yet expired. */
  public void a(String type, PurchasesListener listener) {
    List<Purchase> active = new ArrayList<>();
    long now = System.currentTimeMillis();
    for (Purchase purchase : purchases) {
      if (purchase.type.equals(type) && purchase.expiryTime > now) {
        active.add(purchase);
      }
    }
    listener.onPurchasesResponse(OK, active);
  }

  /** The products of params.a's type whose ids are in params.b. */
  public void b(i_2 params, ProductsListener listener) {
    List<Product> found = new ArrayList<>();
    for (Product product : products) {
      if (product.type.equals(params.a) && params.b.contains(product.productId)) {
        found.add(product);
      }
    }
    listener.onProductsResponse(OK, found);
  }

  /** Every purchase of a type ever made, expired ones included. */
  public void queryPurchaseHistory(String type, PurchasesListener listener) {
    List<Purchase> history = new ArrayList<>();
    for (Purchase purchase : purchases) {
      if (purchase.type.equals(type)) {
        history.add(purchase);
      }
    }
    listener.onPurchasesResponse(OK, history);
  }

  /** The purchase flow cannot take a payment here: it always answers why. */
  public void launchBillingFlow(Activity activity, String productId, String type,
      PurchaseFlowListener listener) {
    for (Product product : products) {
      if (product.productId.equals(productId) && product.type.equals(type)) {
        listener.onPurchaseFlowResult(BILLING_UNAVAILABLE,
            "Payments cannot be taken here: this billing client is a stand-in.",
            new ArrayList<Purchase>());
        return;
      }
    }
    listener.onPurchaseFlowResult(ITEM_UNAVAILABLE,
        "The membership is not on offer right now.", new ArrayList<Purchase>());
  }
}
