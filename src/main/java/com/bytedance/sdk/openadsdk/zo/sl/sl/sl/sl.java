package com.bytedance.sdk.openadsdk.zo.sl.sl.sl;

import android.util.SparseArray;

import bridge.ad.api.proto.value.util.ValueSetBuilder;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.function.Function;

// 根据事件 ID 分发到监听器
public class sl implements Function {
   private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener ey;
   private ValueSet sl;
   public sl(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
      this.ey = listener;
      this.sl = ValueSetBuilder.EMPTY;
   }
   @Override
   public Object apply(Object object) {
      return this.sl((SparseArray) object);
   }
   public Object sl(SparseArray<Object> object) {
      if(this.ey == null) {
         return null;
      } else {
         ValueSet value = ValueSetBuilder.from(object).build();
         switch(value.intValue(-99999987)) {
         case 131101:
            this.ey.onAdShow();
            break;
         case 131102:
            this.ey.onAdVideoBarClick();
            break;
         case 131103:
            this.ey.onAdClose();
            break;
         case 131104:
            this.ey.onVideoComplete();
            break;
         case 131105:
            this.ey.onSkippedVideo();
         }

         return null;
      }
   }
}
