/*
 * Parcelable holder for an exchange code, its validity window and a course URL.
 */
package com.welsatec.sweetfun.http.bean

import android.os.Parcel
import android.os.Parcelable

data class ExchangeCodeResult(var code:String? = "", var effectiveFrom:String? = "",
                              var effectiveTo:String? = "", var courseUrl:String? = ""): Parcelable{
  /**
   * Write order must match the read order in createFromParcel, or values land in the wrong
   * properties.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(code)
    dest.writeString(effectiveFrom)
    dest.writeString(effectiveTo)
    dest.writeString(courseUrl)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Naming the companion CREATOR exposes the static field Android looks up when unparcelling.
   */
  companion object CREATOR : Parcelable.Creator<ExchangeCodeResult> {
    override fun createFromParcel(source: Parcel): ExchangeCodeResult {
      return ExchangeCodeResult(source.readString(),source.readString(),source.readString(),source.readString())
    }

    override fun newArray(size: Int): Array<ExchangeCodeResult?> {
      return arrayOfNulls<ExchangeCodeResult?>(size)
    }
  }
}
