/*
 * Card view for recommended abilities that swaps its content for another recommendation when the
 * user dislikes it. dislike builds a request from the card's ability identifiers and
 * recommendation ids and sends it through AbilityRequestManager. On success it replaces mFaDetails
 * with the first returned ability and refreshes the card. An empty reply or a failure marks the
 * current details as the last card, after which further dislikes stop early. The recommendation
 * getters and dislike throw MethodNotSupportException when the device type is "car", and a static
 * timestamp shared by every instance throttles dislikes across all cards.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.content.Context;

import com.huawei.gson.Gson;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack;
import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;
import com.huawei.hag.abilitykit.entities.CallerInfo;
import com.huawei.hag.abilitykit.entities.FavoriteAbility;
import com.huawei.hag.abilitykit.entities.ResponseAbilityInfo;
import com.huawei.hag.abilitykit.proguard.AbilityRequestManager;
import com.huawei.hag.abilitykit.proguard.DeviceType;
import com.huawei.hag.abilitykit.proguard.Logger;
import com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException;

import java.util.ArrayList;
import java.util.List;

public class RecommendCardView extends AbilityKitCardView {
    /**
     * Static, so the throttle window spans all cards. Only isBusy writes it, and only when it
     * accepts a call.
     */
    public static long lastCallTime;

    public static void markLastCard(RecommendCardView view, boolean lastCard) {
        view.setLastCard(lastCard);
    }

    // Rejects calls made within 500 ms of the last accepted one.
    public static boolean isBusy() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsedMillis = currentTimeMillis - lastCallTime;
        // Starting at 0, the first call is always accepted. With lastCallTime at 1000, a call at
        // 1300 is rejected and leaves the timestamp unchanged, while one at 1600 is accepted and
        // moves it to 1600. A gap of zero or less, such as a clock set backwards, counts as not
        // busy.
        if (elapsedMillis > 0 && elapsedMillis < 500) {
            return true;
        }
        lastCallTime = currentTimeMillis;
        return false;
    }

    @Override
    public void onCardReset() {
    }

    public RecommendCardView(Context context, AbilityBasicInfo abilityBasicInfo, CallerInfo callerInfo) {
        super(context, abilityBasicInfo, callerInfo);
    }

    /**
     * Returns "" when no details are loaded, so callers cannot tell missing details from an empty
     * id. The list and request-id getters below follow the same pattern.
     */
    public String getRecId() throws MethodNotSupportException {
        if ("car".equals(DeviceType.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (this.mFaDetails != null) {
            return this.mFaDetails.getRecId();
        } else {
            return "";
        }
    }

    public List<String> getRecSources() throws MethodNotSupportException {
        if ("car".equals(DeviceType.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (this.mFaDetails != null) {
            return this.mFaDetails.getSources();
        } else {
            return new ArrayList<>(0);
        }
    }

    public String getRequestRecId() throws MethodNotSupportException {
        if ("car".equals(DeviceType.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (this.mFaDetails != null) {
            return this.mFaDetails.getRequestRecId();
        } else {
            return "";
        }
    }

    public void dislike() throws MethodNotSupportException {
        // Taken before the checks so the success log measures the full request round trip.
        final long currentTimeMillis = System.currentTimeMillis();
        if ("car".equals(DeviceType.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (isBusy()) {
            Logger.info("RecommendCardView", "system is busy");
        } else if (isLastCard()) {
            Logger.info("RecommendCardView", "cardView is last card");
        } else {
            RequestMsg requestMsg = new RequestMsg();
            CallerInfo callerInfo = new CallerInfo();
            callerInfo.setPackageName(getCallerPkgName());
            FavoriteAbility favoriteAbility = new FavoriteAbility();
            favoriteAbility.setPackageName(getBundleName());
            favoriteAbility.setModuleName(getModuleName());
            favoriteAbility.setAbilityName(getAbilityName());
            favoriteAbility.setFormName(getFormName());
            favoriteAbility.setDimension(getAbilityDimension());
            // Both ids are "" when mFaDetails is null, and the device check above means neither
            // getter throws here.
            favoriteAbility.setRequestRecId(getRequestRecId());
            favoriteAbility.setRecId(getRecId());
            requestMsg.setCallerInfo(callerInfo);
            requestMsg.setFavoriteAbility(favoriteAbility);
            requestMsg.setVersion("2.0");
            // The request is serialized with Gson. The reply arrives through this anonymous
            // callback, which keeps a reference to the view until it runs.
            AbilityRequestManager.getInstance().queryRefreshRecAbilityInfo(this.context, new Gson().toJson(requestMsg), new QueryAbilityInfosCallBack() {

                @Override // com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack
                public void onSuccess(int code, String data) {
                    try {
                        ResponseAbilityInfo responseAbilityInfo = new Gson().fromJson(data, ResponseAbilityInfo.class);
                        // A null or empty ability list marks the current details as last, so later
                        // dislikes stop at the isLastCard check.
                        if (responseAbilityInfo.getAbilityBasicInfo() == null || responseAbilityInfo.getAbilityBasicInfo().size() == 0) {
                            RecommendCardView.markLastCard(RecommendCardView.this, true);
                            Logger.error("RecommendCardView", "queryRefreshRecAbilityInfo responseAbilityInfo is empty");
                            return;
                        }
                        // Only the first returned ability is used. A null first element leaves
                        // mFaDetails null, which makes isLastCard return false and setLastCard do
                        // nothing.
                        RecommendCardView.this.mFaDetails = responseAbilityInfo.getAbilityBasicInfo().get(0);
                        if (RecommendCardView.this.mFaDetails == null) {
                            Logger.info("AbilityKitCardView", "mFaDetails is null");
                        } else {
                            RecommendCardView.this.refreshCard(RecommendCardView.this.mFaDetails);
                        }
                        Logger.info("RecommendCardView", "dislike cost time: " + (System.currentTimeMillis() - currentTimeMillis));
                    } catch (JsonSyntaxException unused) {
                        Logger.error("RecommendCardView", "queryRefreshRecAbilityInfo JsonSyntaxException");
                    }
                }

                @Override // com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack
                public void onFailed(int code, String message) {
                    // Failure also marks the card as last, provided details are loaded, so no
                    // further dislike requests go out for it.
                    RecommendCardView.markLastCard(RecommendCardView.this, true);
                    Logger.error("RecommendCardView", "queryRefreshRecAbilityInfo error code: " + code + " error msg: " + message);
                }
            });
        }
    }

    /**
     * The flag lives in the details object, so it is dropped whenever dislike replaces mFaDetails,
     * and the new details carry their own flag.
     */
    private void setLastCard(boolean lastCard) {
        if (this.mFaDetails == null) {
            return;
        }
        this.mFaDetails.setLastCard(lastCard);
    }

    public boolean isLastCard() {
        if (this.mFaDetails == null) {
            return false;
        }
        return this.mFaDetails.isLastCard();
    }

    public class RequestMsg {
        public void setCallerInfo(CallerInfo callerInfo) {
        }

        public void setFavoriteAbility(FavoriteAbility favoriteAbility) {
        }

        public void setVersion(String version) {
        }

        public RequestMsg() {
        }
    }
}
