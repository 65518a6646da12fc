/*
 * Wraps org.json to read and write flat JSON parameter strings. JsonParams parses a string once
 * and hands out typed values. When a key is absent, a getter returns a default (-1, false, "" or
 * null) and leaves the error flag alone. Failed parsing or type conversion sets hasError and
 * errorMsg, and these stay set for later calls. The outer builder collects values with the
 * setParams overloads and build serialises them.
 */
package com.pridalor;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsBuilder {
    /**
     * Callers check isHasError right after construction and after a getter, because a missing key
     * is not an error.
     */
    public static class JsonParams {
        /**
         * Stays null when parsing fails, so every getter then returns its default.
         */
        protected JSONObject mJsonObj=null;
        protected String errorMsg=null;
        /**
         * Never reset once set, so an earlier failure still shows after later successful reads.
         */
        protected boolean hasError = false;

        /**
         * A parse failure is caught and logged, and the object is kept in an error state instead
         * of throwing.
         */
        public JsonParams(String json){
            try {
                mJsonObj=new JSONObject(json);
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","parse json error:"+e.getLocalizedMessage());
            }

        }
        public boolean isHasError(){
            return  hasError;
        }
        public String getErrorMsg(){
            return errorMsg;
        }
        public boolean containKey(String key){
            return mJsonObj!=null ? mJsonObj.has(key):false;
        }
        /**
         * Parses the nested object again from its text, so the child keeps its own error state. A
         * key whose value is not an object sets the error on this parent and returns null.
         */
        public JsonParams getParams(String key){
            try {
                if(mJsonObj!=null) {
                    if (mJsonObj.has(key)) {
                        return new JsonParams(mJsonObj.getJSONObject(key).toString());
                    }
                }
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","get json error:"+e.getLocalizedMessage());
            }
            return null;
        }
        public long getLong(String key){
            try {
                if(mJsonObj!=null) {
                    if (mJsonObj.has(key)) {
                        return mJsonObj.getLong(key);
                    }
                }
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","get json error:"+e.getLocalizedMessage());
            }
            // This -1 cannot be told apart from a stored -1, so check containKey where that
            // matters.
            return -1;
        }
        public boolean getBoolean(String key){
            try {
                if(mJsonObj!=null) {
                    if (mJsonObj.has(key)) {
                        return mJsonObj.getBoolean(key);
                    }
                }
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","get json error:"+e.getLocalizedMessage());
            }
            return false;
        }
        public int getInt(String key){
            try {
                if(mJsonObj!=null) {
                    if (mJsonObj.has(key)) {
                        return mJsonObj.getInt(key);
                    }
                }
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","get json error:"+e.getLocalizedMessage());
            }
            return -1;
        }
        public double getDouble(String key){
            try {
                if(mJsonObj!=null) {
                    if (mJsonObj.has(key)) {
                        return mJsonObj.getDouble(key);
                    }
                }
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","get json error:"+e.getLocalizedMessage());
            }
            return -1;
        }
        public String getString(String key){
            try {
                if(mJsonObj!=null) {
                    if (mJsonObj.has(key)) {
                        // Android's org.json getString turns a non-string value to text, so
                        // {"adId":123} yields "123".
                        return mJsonObj.getString(key);
                    }
                }
            } catch (JSONException e) {
                errorMsg=e.getLocalizedMessage();
                hasError = true;
                Log.e("JsonParams","get json error:"+e.getLocalizedMessage());
            }
            // A missing key returns "" with no error. XiaoMiADChannel depends on this for its
            // empty-id checks.
            return "";
        }
    }
    /**
     * Created empty in the constructor. Each setParams overload adds to it or overwrites a key.
     */
    protected  JSONObject mJsonObj=null;
    protected  String TAG="ParamsBuilder";
    public ParamsBuilder(){
        mJsonObj = new JSONObject();
    }
    public void setParams(String key,int value){
        try{
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    public void setParams(String key,String value){
        try{
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    public void setParams(String key,float value){
        try{
            // The float is widened to double before it is stored.
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    public void setParams(String key,double value){
        try{
            // org.json rejects NaN and infinite doubles. Then the exception is only logged and the
            // key is not stored.
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    public void setParams(String key,Object value){
        try{
            // With org.json, a null value removes the key instead of storing JSON null.
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    public void setParams(String key,boolean value){
        try{
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    public void setParams(String key,long value){
        try{
            mJsonObj.put(key,value);
        } catch (JSONException e) {
            Log.e(TAG,"put json error:"+e.getLocalizedMessage());
        }
    }
    /**
     * Static helpers build objects that have nothing to do with any ParamsBuilder instance.
     */
    public static JSONObject buildJson(){
        return new JSONObject();
    }
    public static JSONArray buildJsonArrary(){ return new JSONArray(); }
    /**
     * Unlike JsonParams, this passes parse errors to the caller.
     */
    public static JSONObject buildJson(String json) throws JSONException {
        return new JSONObject(json);
    }
    /**
     * Returns the live object, so changes made through it appear in a later build.
     */
    public JSONObject getJsonObj(){
        return mJsonObj;
    }
    /**
     * Serialises whatever has been set so far, for example "{}" when nothing was set.
     */
    public String build() {
        return this.mJsonObj.toString();
    }
}
