/*
 * Turns a SparseArray event into a DislikeInteractionCallback call. It wraps the array in a
 * ValueSet, reads the code under key -99999987, and calls onShow for 244101, onSelected for 244102
 * or onCancel for 244103. It always returns null, and it does nothing when no callback was given.
 */
package com.bytedance.sdk.openadsdk.se.sl.sl.sl;

import android.util.SparseArray;

import bridge.ad.api.proto.value.util.ValueSetBuilder;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTAdDislike;

import java.util.function.Function;

// 根据事件 ID 分发到监听器
public class sl implements Function {
   private final TTAdDislike.DislikeInteractionCallback callback;
   public sl(TTAdDislike.DislikeInteractionCallback callback) {
      this.callback = callback;
   }
   @Override
   public Object apply(Object object) {
      return this.sl((SparseArray) object);
   }
   public Object sl(SparseArray<Object> object) {
      if(this.callback == null) {
         return null;
      } else {
         ValueSet value = ValueSetBuilder.from(object).build();
         // A code outside these three matches no case, and the event is dropped.
         switch(value.intValue(-99999987)) {
         case 244101:
            this.callback.onShow();
            break;
         case 244102:
            // Keys 0 to 2 hold position, value and enforce, in the order the sender packed them.
            int position = value.intValue(0);
            String selectedValue = value.stringValue(1);
            boolean enforce = value.booleanValue(2);
            this.callback.onSelected(position, selectedValue, enforce);
            break;
         case 244103:
            this.callback.onCancel();
         }

         return null;
      }
   }
}
