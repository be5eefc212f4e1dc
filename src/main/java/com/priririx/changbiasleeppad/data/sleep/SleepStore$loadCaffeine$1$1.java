package com.priririx.changbiasleeppad.data.sleep;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * An anonymous TypeToken subclass keeps the List<Object> type argument available to Gson at
 * runtime.
 */
public final class SleepStore$loadCaffeine$1$1 extends TypeToken<List<Object>> {}
