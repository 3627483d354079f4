/*
 * A payment check handler whose purchases are logged with store "google".
 */
package games.my.mrgs.analytics.internal;

/**
 * The server's answer to a Google Play receipt check ("BankCheckReceipt").
 */
final class BillingCheckHandler extends PaymentCheckHandler {

    BillingCheckHandler() {
        super("google");
    }
}
