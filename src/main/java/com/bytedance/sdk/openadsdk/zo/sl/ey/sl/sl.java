/*
 * Sends full-screen video ad events to the stored callback as SparseArrays, one method per event:
 * sl sends 131101, ey 131102, g 131103, gf 131104 and o 131105, each under key -99999987. The
 * receiving dispatcher maps these codes to onAdShow, onAdVideoBarClick, onAdClose, onVideoComplete
 * and onSkippedVideo, so a code changed here must also change there. A null callback becomes
 * FunctionDefaults.EMPTY.
 */
package com.bytedance.sdk.openadsdk.zo.sl.ey.sl;

import android.util.SparseArray;

import bridge.ad.api.proto.value.util.FunctionDefaults;

import java.util.function.Function;

// 把事件 ID 放入 SparseArray 后交给回调处理
public class sl {
   private final Function<SparseArray<Object>, Object> callback;
   public sl(Function<SparseArray<Object>, Object> callback) {
      this.callback = callback == null?FunctionDefaults.EMPTY:callback;
   }
   public void ey() {
      // A capacity of 2 fits the two keys put below.
      SparseArray<Object> array = new SparseArray<>(2);
      array.put(-99999987, Integer.valueOf(131102));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
   public void g() {
      SparseArray<Object> array = new SparseArray<>(2);
      array.put(-99999987, Integer.valueOf(131103));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
   public void gf() {
      SparseArray<Object> array = new SparseArray<>(2);
      array.put(-99999987, Integer.valueOf(131104));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
   public void o() {
      SparseArray<Object> array = new SparseArray<>(2);
      array.put(-99999987, Integer.valueOf(131105));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
   public void sl() {
      SparseArray<Object> array = new SparseArray<>(2);
      array.put(-99999987, Integer.valueOf(131101));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
}
