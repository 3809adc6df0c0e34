/*
 * Describes a product with price, purchase and membership fields and makes it Parcelable so it can
 * be passed through an Android Parcel. writeToParcel writes every field in declaration order, with
 * booleans as 1 or 0 and the nullable privilegesResult behind a 0/1 presence flag. CREATOR reads
 * the same sequence back into the constructor. Both orders must stay identical, because a Parcel
 * holds no field names.
 */
package com.welsatec.sweetfun.http.bean

import android.os.Parcel
import android.os.Parcelable

data class ProductsResult(
    var clientId: String? = "",

    var createTime: String? = "",

    var enable: Boolean = false,

    var price: String,

    var productId: Int,
    var orderTypeId: Int,
    var productName: String? = "",
    var rawPrice: String? = "",
    var memPrice: String? = "",
    var banner: String? = "",
    var redeemTutorial: String? = "",
    var haveBuy: Boolean = false,
    var remark: String? = null,
    var memberType: Int,
    var privilegesResult: PrivilegesResult? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductsResult> {
            override fun createFromParcel(source: Parcel): ProductsResult {
                // The reads are positional constructor arguments in write order, so a new field
                // needs its read and its write at the same position.
                return ProductsResult(
                    source.readString(), source.readString(),
                    source.readInt() != 0, source.readString()!!,
                    source.readInt(), source.readInt(), source.readString(),
                    source.readString(), source.readString(),
                    source.readString(), source.readString(),
                    source.readInt() != 0, source.readString(),
                    source.readInt(),
                    // a leading flag tells whether privilegesResult was written
                    if (source.readInt() != 0) PrivilegesResult.CREATOR.createFromParcel(
                        source) else null
                )
            }

            // Returns an all-null array of the requested size, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<ProductsResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientId)
        dest.writeString(createTime)
        dest.writeInt(if (enable) 1 else 0)
        dest.writeString(price)
        dest.writeInt(productId)
        dest.writeInt(orderTypeId)
        dest.writeString(productName)
        dest.writeString(rawPrice)
        dest.writeString(memPrice)
        dest.writeString(banner)
        dest.writeString(redeemTutorial)
        dest.writeInt(if (haveBuy) 1 else 0)
        dest.writeString(remark)
        dest.writeInt(memberType)
        // A null value writes only 0 and reads back as null; otherwise 1 is followed by the nested
        // object's own fields.
        if (privilegesResult == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            privilegesResult!!.writeToParcel(dest,flags)
        }
    }
}
