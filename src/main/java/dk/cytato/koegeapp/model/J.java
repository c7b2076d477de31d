/*
 * Wraps org.json lookups so callers get a default instead of a checked JSONException. The
 * accessors return null, "", false, 0 or 0.0 when the parent or key is null or the value is
 * missing or of the wrong type. The two list converters turn a JSONArray into a list of strings or
 * of integers. parseJSON turns text into an object, or returns null when the text does not parse.
 */
package dk.cytato.koegeapp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class J
{
    public static JSONArray getArray(String key, JSONObject parentObject)
    {
        JSONArray ret = null;
        if (key != null && parentObject != null)
        {
            try
            {
                ret = parentObject.getJSONArray(key);
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    /**
     * Also catches IndexOutOfBoundsException, so an out-of-range index gives null, the same as an
     * element that is not an array.
     */
    public static JSONArray getArray(JSONArray parentArray, int index)
    {
        JSONArray ret = null;
        if (parentArray != null)
        {
            try
            {
                ret = parentArray.getJSONArray(index);
            } catch (JSONException | IndexOutOfBoundsException e) {
            }
        }

        return ret;
    }

    public static JSONObject getObject(JSONArray parentArray, int index)
    {
        JSONObject ret = null;
        if ( parentArray != null)
        {
            try
            {
                ret = parentArray.getJSONObject(index);
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    public static JSONObject getObject(String key, JSONObject parentObject)
    {
        JSONObject ret = null;
        if (key != null && parentObject != null)
        {
            try
            {
                ret = parentObject.getJSONObject(key);
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    /**
     * Defaults to "" instead of null, unlike the index form below. Android's org.json converts
     * non-string values, so a stored 42 comes back as "42".
     */
    public static String getString(String key, JSONObject parentObject)
    {
        String ret = "";
        try
        {
            ret = (key != null && parentObject != null) ? parentObject.getString(key) : "";
        } catch (JSONException e) {
        }

        return ret;
    }

    /**
     * Returns null, not "", on a null array, a bad index or any exception.
     */
    public static String getString(int index, JSONArray parentArray)
    {
        String ret = null;

        if (parentArray != null)
        {
            try
            {
                ret = parentArray.getString(index);
            } catch (JSONException e) {
            } catch (Exception e) {
            }
        }

        return ret;
    }

    public static boolean getBool(String key, JSONObject parentObject)
    {
        boolean ret = false;
        if (key != null && parentObject != null)
        {
            try
            {
                ret = parentObject.getBoolean(key);
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    /**
     * Returns 0 both for a missing key and for a stored 0, so callers cannot tell them apart;
     * getBool has the same issue with false.
     */
    public static int getInt(String key, JSONObject parentObject)
    {
        int ret = 0;
        if (key != null && parentObject != null)
        {
            try
            {
                ret = parentObject.getInt(key);
            } catch (JSONException e) {
            }
        }

        return ret;
    }


    /**
     * Works all or nothing. A null array gives null, and if any element cannot be read the partial
     * list is dropped and null is returned. An empty array gives an empty list.
     */
    public static ArrayList<String> convertJSONStringArray(JSONArray array)
    {
        ArrayList<String> fields = null;
        if (array == null)
        {
            fields = null;
        } else
        {
            fields = new ArrayList<String>();
            try
            {
                for (int i = 0; i < array.length(); i++)
                {
                    fields.add(array.getString(i));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                fields = null;
            }
        }

        return fields;
    }

    /**
     * Follows the same rules for integers. For [1, "x"], "x" fails getInt and the whole result is
     * null.
     */
    public static ArrayList<Integer> convertJSONIntArray(JSONArray array)
    {
        ArrayList<Integer> fields = null;
        if (array == null)
        {
            fields = null;
        } else
        {
            fields = new ArrayList<Integer>();
            try
            {
                for (int i = 0; i < array.length(); i++)
                {
                    fields.add(array.getInt(i));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                fields = null;
            }
        }

        return fields;
    }


    /**
     * Takes the object first and the key second, the reverse of the other keyed accessors.
     */
    public static double getDouble(JSONObject json, String string)
    {
        double ret = 0;
        if (json != null && string != null)
        {
            try
            {
                ret = json.getDouble(string);
            } catch (JSONException e)
            {
            }
        }
        return ret;
    }

    public static double getDouble(JSONArray json, int index)
    {
        double ret = 0;
        if (json != null)
        {
            try
            {
                ret = json.getDouble(index);
            } catch (Exception e)
            {
            }
        }
        return ret;
    }

    /**
     * Malformed text gives null, so callers must check the result before reading fields.
     */
    public static JSONObject parseJSON(String jsonString)
    {
        JSONObject ret = null;
        try
        {
            ret = new JSONObject(jsonString);
        } catch (JSONException e) {
        }

        return ret;
    }
}
