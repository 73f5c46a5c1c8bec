package com.dralavia.periodcalendar.newui.ui.newpartner;

import android.content.Context;

import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository;

import ii.DatabaseConfig;
import jl.BindState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

/** The partner's phone: another user of the partner server, playing the app's own calls under its own user id. */
public final class PartnerPhone {
    public static final String USER = "partner-phone";

    /** The partner sends [data] to this phone through the partner server (the app's own call); true when it was taken. */
    public static boolean send(Context app, org.json.JSONObject data) throws InterruptedException {
        String me = DatabaseConfig.getUserId(app);
        DatabaseConfig.saveUserId(app, USER);
        try {
            return (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first((kotlinx.coroutines.flow.Flow<Boolean>)
                    PartnerRepository.Companion.getInstance().uploadPartnerJson(app, me, "", "", data, cont), cont));
        } finally {
            DatabaseConfig.saveUserId(app, me);
        }
    }

    /** The partner binds with the invite code this phone shows; the server's answer code (200: bound). */
    public static int bind(Context app, String code, String name) throws InterruptedException {
        String me = DatabaseConfig.getUserId(app);
        DatabaseConfig.saveUserId(app, USER);
        try {
            BindState bound = (BindState) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> FlowKt.first(PartnerRepository.Companion.getInstance().bindByCode(app, code, name), cont));
            return bound.getCode();
        } finally {
            DatabaseConfig.saveUserId(app, me);
        }
    }
}
