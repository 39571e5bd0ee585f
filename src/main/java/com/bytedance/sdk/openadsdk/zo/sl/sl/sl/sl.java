/*
 * Receives the SparseArrays built by the matching sender and reads the event code under key
 * -99999987. It then calls the matching FullScreenVideoAdInteractionListener method. It always
 * returns null, and it does nothing when the listener is null.
 */
package com.bytedance.sdk.openadsdk.zo.sl.sl.sl;

import android.util.SparseArray;

import bridge.ad.api.proto.value.util.ValueSetBuilder;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.function.Function;

// 根据事件 ID 分发到监听器
public class sl implements Function {
   private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener;
   private ValueSet sl;
   public sl(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
      this.listener = listener;
      this.sl = ValueSetBuilder.EMPTY;
   }
   @Override
   public Object apply(Object object) {
      return this.sl((SparseArray) object);
   }
   public Object sl(SparseArray<Object> object) {
      if(this.listener == null) {
         return null;
      } else {
         // A fresh ValueSet is built for each event, so no state carries over between calls.
         ValueSet value = ValueSetBuilder.from(object).build();
         // Codes outside 131101 to 131105 match no case and are ignored.
         switch(value.intValue(-99999987)) {
         case 131101:
            this.listener.onAdShow();
            break;
         case 131102:
            this.listener.onAdVideoBarClick();
            break;
         case 131103:
            this.listener.onAdClose();
            break;
         case 131104:
            this.listener.onVideoComplete();
            break;
         case 131105:
            this.listener.onSkippedVideo();
         }

         return null;
      }
   }
}
