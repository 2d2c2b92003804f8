/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for billing, the digital locker, web pages, engagement and push notifications.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Transaction;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

final class AccountAnswers extends AreaAnswers {

    /** The post fields of UpdateRingtoneSettings: a name and a type (-1 not set, 0 default, 1 user selected) per category. */
    private static final String[] RINGTONE_FIELDS = {"AlarmRingtoneName", "AlarmRingtoneType", "SilentAlarmRingtoneName",
            "SilentAlarmRingtoneType", "NonAlarmRingtoneName", "NonAlarmRingtoneType"};

    AccountAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        switch (call.action) {
            case "UpdateRingtoneSettings":
                if (call.ok()) {
                    for (String field : RINGTONE_FIELDS) {
                        mState.ringtoneSettings.put(field, call.get(field, ""));
                    }
                }
                return new Xml("ursr");

            // ---- billing: history and statements (reads, so they need no payment) ----
            case "GetTransactionHistory":
                return transactionHistory(call);
            case "GetTransactionPdf": {
                Transaction statement = transaction(call.get("TransactionId"));
                boolean found = call.ok() && statement != null && statement.type == 0;
                if (found) {
                    mState.pdfDownloads.add(statement.id);
                    call.rawBytes = pdf(statement);
                }
                return new Xml("gtpwp").a("s", found).a("em", found ? "" : "There is no statement for that transaction.");
            }

            // ---- digital locker ----
            case "GetDigitalLockerItems": {
                Xml root = new Xml("gdlr");
                Xml list = root.add("dlil");
                for (DemoState.LockerItem item : call.ok() ? mState.lockerItems : Collections.<DemoState.LockerItem>emptyList()) {
                    Xml fields = list.add("dli").a("iid", item.id).a("in", item.name).a("itn", item.typeName).add("dlfl");
                    fields.add("dlfi").a("fi", 1).a("name", "Manufacturer").a("val", item.manufacturer).a("ft", 0);
                    fields.add("dlfi").a("fi", 2).a("name", "Model").a("val", item.model).a("ft", 0);
                    fields.add("dlfi").a("fi", 3).a("name", "Serial Number").a("val", item.serialNumber).a("ft", 0);
                }
                return root;
            }

            // ---- engagement ----
            case "ReferAFriend":
                return new Xml("grafr").a("di", "").a("es", "Join me on " + mState.dealerName)
                        .a("em", "I protect my home with " + mState.dealerName + ". Use my code <b>" + mState.referralCode
                                + "</b> when you sign up.")
                        .a("fpt", "Refer a friend to " + mState.dealerName)
                        .a("fpm", "Send your code " + mState.referralCode + " to friends by email.");
            case "ReviewThisAppFeedbackEmail":
                if (call.ok()) {
                    mState.feedbackEmails.add(call.get("ReviewEmail", ""));
                }
                return new Xml("rtae");

            // ---- push notifications ----
            case "AcknowledgePushNotification":
                if (call.ok() && Answers.parseDate(call.get("ReceivedDateUtc")) != null) {
                    mState.pushAcknowledgements.add(call.get("Token", ""));
                }
                return new Xml("apnr");
            case "ReportPostActionFromPushPayload": {
                // The generic button's background POST: the stand-in keeps it and tells what it did.
                int actionId = call.getInt("ActionId", -1);
                if (call.ok()) {
                    mState.pushPostActions.add(actionId + " " + call.get("JsonPayload", ""));
                }
                return new Xml("rpar").a("t", "Done").a("m", "The request of button " + actionId + " was sent.");
            }
            default:
                return null;
        }
    }

    /** The group's transactions dated from StartDate (when given) to EndDate, newest first. */
    private Xml transactionHistory(StandInServer.Call call) {
        Xml root = new Xml("gthr").a("s", call.ok()).a("em", "");
        Xml list = root.add("tl");
        Date start = Answers.parseDate(call.get("StartDate"));
        Date end = Answers.parseDate(call.get("EndDate"));
        int group = call.getInt("RequestedTransactionGroup", 0);
        for (Transaction t : call.ok() ? mState.transactions : Collections.<Transaction>emptyList()) {
            if (t.group != group || (start != null && t.date.before(start)) || (end != null && t.date.after(end))) {
                continue;
            }
            boolean payment = t.type == 1 || t.type == 2;
            Xml item = list.add("ti").a("tt", t.type).a("tid", t.id).a("td", Answers.date(t.date, "GMT"))
                    .a("tdn", t.description).a("cc", "USD").a("ta", money(t.amountCents)).a("hpm", payment)
                    .a("pa", t.type == 0);
            if (payment) {
                item.add("pm").a("pmit", 1).a("n", mState.cardNickname).a("nopm", "Demo User").a("ccn", mState.cardNumber);
            }
        }
        return root;
    }

    private Transaction transaction(String id) {
        for (Transaction t : mState.transactions) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** A one-page PDF that names the statement and its amount. */
    private static byte[] pdf(Transaction statement) {
        String text = statement.description + ": USD " + money(statement.amountCents);
        String content = "BT /F1 14 Tf 40 100 Td (" + text.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String money(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    /** AddEditPaymentMethodWithSetAutoPay, once paid: the posted method replaces the one on record. */
    static void keepPaymentMethod(DemoState state, StandInServer.Call call) {
        state.paymentMethodType = call.getInt("PaymentMethodType", 1);
        state.paymentMethodHolder = call.get("NameOnPaymentMethod", "");
        if (state.paymentMethodType == 0) {
            state.bankNickname = call.get("Nickname", "");
            state.bankRoutingNumber = call.get("AchRoutingNumber", "");
            state.bankAccountNumber = call.get("AchAccountNumber", "");
        } else {
            state.cardNickname = call.get("Nickname", "");
            state.cardNumber = call.get("CreditCardNumber", "");
            state.cardExpMonth = call.get("CreditCardExpMonth", "");
            state.cardExpYear = call.get("CreditCardExpYear", "");
            state.cardPostalCode = call.get("CreditCardPostalCode", "");
        }
        if (call.getBoolean("ChangeAutoPay")) {
            state.autoPayEnabled = call.getBoolean("AutoPayEnabled");
        }
    }
}
