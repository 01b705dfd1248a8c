package me.PelteTec.placeholders;

/**
 * A placeholder key, such as %TYPE, and the text that replaces it.
 */
public class MessagePlaceholder
{

    private String key, value;

    public MessagePlaceholder( String key, String value )
    {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
