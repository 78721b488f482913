// Stand-in of Vault's EconomyResponse (nobody reads it here).
package net.milkbowl.vault.economy;

public class EconomyResponse {
    /**
     * Keeps no arguments, unlike Vault's public fields.
     */
    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
    }

    public enum ResponseType { SUCCESS, FAILURE }
}
