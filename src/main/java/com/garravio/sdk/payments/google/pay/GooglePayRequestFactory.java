/*
 * Builds the JSON request objects for a Google Pay readiness check and a payment data request from
 * typed model values. Static helpers fill in omitted optional arguments before calling the
 * implementation. A caller passes a bit mask whose set bits mark which optional arguments to
 * replace with null or false, and the helper forwards every argument to the matching abstract
 * method on the given factory. DefaultImpls re-exposes those helpers as public static methods of a
 * nested class, so both entry points behave the same.
 */
package com.garravio.sdk.payments.google.pay;

import com.garravio.sdk.payments.google.pay.model.AuthMethod;
import com.garravio.sdk.payments.google.pay.model.BillingAddressParameters;
import com.garravio.sdk.payments.google.pay.model.CardNetwork;
import com.garravio.sdk.payments.google.pay.model.MerchantInfo;
import com.garravio.sdk.payments.google.pay.model.ShippingAddressParameters;
import com.garravio.sdk.payments.google.pay.model.TransactionInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface GooglePayRequestFactory {

    // Applies the default (null) values for the optional parameters whose bit is set in mask.
    static JSONObject createIsReadyToPayRequest$default(GooglePayRequestFactory factory, List allowedAuthMethods,
            List allowedCardNetworks, BillingAddressParameters billingAddressParameters,
            Boolean existingPaymentMethodRequired, Boolean allowCreditCards, int mask, Object handler) {
        // A non-null handler never reaches the factory and always falls to the throw below, so
        // only a null handler produces a request.
        if (handler == null) {
            // Bit values follow argument position in the abstract method: 4 (1<<2) is the third
            // argument, 8 the fourth and 0x10 the fifth. Bits 1 and 2 are never checked, so both
            // lists always pass through. For example, mask 0x0C nulls billingAddressParameters and
            // existingPaymentMethodRequired but keeps allowCreditCards.
            if ((mask & 4) != 0) {
                billingAddressParameters = null;
            }
            if ((mask & 8) != 0) {
                existingPaymentMethodRequired = null;
            }
            if ((mask & 0x10) != 0) {
                allowCreditCards = null;
            }
            return factory.createIsReadyToPayRequest(allowedAuthMethods, allowedCardNetworks,
                    billingAddressParameters, existingPaymentMethodRequired, allowCreditCards);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createIsReadyToPayRequest");
    }

    // Applies the default values for the optional parameters whose bit is set in mask.
    static JSONObject createPaymentDataRequest$default(GooglePayRequestFactory factory,
            TransactionInfo transactionInfo, List allowedAuthMethods, List allowedCardNetworks,
            BillingAddressParameters billingAddressParameters, ShippingAddressParameters shippingAddressParameters,
            boolean emailRequired, MerchantInfo merchantInfo, Boolean allowCreditCards, int mask,
            Object handler) {
        // This uses the same position scheme, shifted by the leading transactionInfo, so 8 through
        // 0x80 are the fourth through eighth arguments. Bits 1, 2 and 4 are ignored, so
        // transactionInfo and both lists are forwarded unchanged.
        if (handler == null) {
            if ((mask & 8) != 0) {
                billingAddressParameters = null;
            }
            if ((mask & 0x10) != 0) {
                shippingAddressParameters = null;
            }
            // The email flag is a primitive, so its default is false rather than null. With mask
            // 0x28, billing becomes null and this becomes false, while the other values are kept.
            if ((mask & 0x20) != 0) {
                emailRequired = false;
            }
            if ((mask & 0x40) != 0) {
                merchantInfo = null;
            }
            if ((mask & 0x80) != 0) {
                allowCreditCards = null;
            }
            return factory.createPaymentDataRequest(transactionInfo, allowedAuthMethods, allowedCardNetworks,
                    billingAddressParameters, shippingAddressParameters, emailRequired, merchantInfo,
                    allowCreditCards);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createPaymentDataRequest");
    }

    /**
     * Both lists are required, while the three trailing values may be null.
     */
    @NotNull
    JSONObject createIsReadyToPayRequest(
            @NotNull List<? extends AuthMethod> allowedAuthMethods,
            @NotNull List<? extends CardNetwork> allowedCardNetworks,
            @Nullable BillingAddressParameters billingAddressParameters,
            @Nullable Boolean existingPaymentMethodRequired,
            @Nullable Boolean allowCreditCards
    );

    /**
     * Unlike the readiness request, this also takes a TransactionInfo and a non-null email flag,
     * so the implementation always gets a definite value for it.
     */
    @NotNull
    JSONObject createPaymentDataRequest(
            @NotNull TransactionInfo transactionInfo,
            @NotNull List<? extends AuthMethod> allowedAuthMethods,
            @NotNull List<? extends CardNetwork> allowedCardNetworks,
            @Nullable BillingAddressParameters billingAddressParameters,
            @Nullable ShippingAddressParameters shippingAddressParameters,
            boolean emailRequired,
            @Nullable MerchantInfo merchantInfo,
            @Nullable Boolean allowCreditCards
    );

    /**
     * Each method is a plain pass-through to the static helper of the same name, with the same
     * mask handling and the same exception for a non-null handler.
     */
    final class DefaultImpls {
        public static JSONObject createIsReadyToPayRequest$default(GooglePayRequestFactory factory,
                List allowedAuthMethods, List allowedCardNetworks, BillingAddressParameters billingAddressParameters,
                Boolean existingPaymentMethodRequired, Boolean allowCreditCards, int mask, Object handler) {
            return GooglePayRequestFactory.createIsReadyToPayRequest$default(factory, allowedAuthMethods,
                    allowedCardNetworks, billingAddressParameters, existingPaymentMethodRequired, allowCreditCards, mask,
                    handler);
        }

        public static JSONObject createPaymentDataRequest$default(GooglePayRequestFactory factory,
                TransactionInfo transactionInfo, List allowedAuthMethods, List allowedCardNetworks,
                BillingAddressParameters billingAddressParameters, ShippingAddressParameters shippingAddressParameters,
                boolean emailRequired, MerchantInfo merchantInfo, Boolean allowCreditCards, int mask,
                Object handler) {
            return GooglePayRequestFactory.createPaymentDataRequest$default(factory, transactionInfo,
                    allowedAuthMethods, allowedCardNetworks, billingAddressParameters, shippingAddressParameters,
                    emailRequired, merchantInfo, allowCreditCards, mask, handler);
        }
    }
}
