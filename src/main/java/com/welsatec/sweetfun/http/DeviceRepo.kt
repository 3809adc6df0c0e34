package com.welsatec.sweetfun.http

import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.api.ThreadTransformer
import com.welsatec.sweetfun.http.bean.BaseResult
import com.welsatec.sweetfun.http.bean.DeviceParamDto
import com.welsatec.sweetfun.http.bean.UnionIdResult
import device.params.BaseHttpParamUtils
import device.params.RequestSignHelper
import io.reactivex.Observable

/**
 * The device: its union id, which the later calls send, and its description.
 */
object DeviceRepo {

    /**
     * Asks the union id of the device that dto's ids name, in a request signed over those ids.
     */
    fun getUid(dto: DeviceParamDto): Observable<UnionIdResult> {
        val nonce = RequestSignHelper.generateNonce()
        val timestamp = RequestSignHelper.getTimestampSecondsBoxed()
        val appVersion = BaseHttpParamUtils.getAppVersionCode()
        val channel = BaseHttpParamUtils.getInstallChannel()
        val sign = BaseHttpParamUtils.getDeviceSignature(nonce, timestamp, dto.imei, dto.androidId, dto.oaid,
            channel, appVersion)
        val body = mapOf("imei" to dto.imei, "androidId" to dto.androidId, "oaid" to dto.oaid,
            "appVersion" to appVersion, "channel" to channel, "nonce" to nonce, "timestamp" to timestamp,
            "sign" to sign)
        return PicRepo.getPictureApi().getUid(PicRepo.convertMapToRequestBody(body))
            .compose(ThreadTransformer())
    }

    fun reportDeviceInfo(): Observable<BaseResult> {
        val body = mapOf("brand" to BaseHttpParamUtils.getBrand(), "model" to BaseHttpParamUtils.getModel(),
            "osVersion" to BaseHttpParamUtils.getOsVersion(), "appVersion" to BaseHttpParamUtils.getAppVersionCode(),
            "channel" to BaseHttpParamUtils.getInstallChannel())
        return PicRepo.getPictureApi().reportDeviceInfo(PicRepo.convertMapToRequestBody(body))
            .compose(ThreadTransformer())
    }
}
