/*
 * Models a closed set of named integer result codes as singleton instances, each pairing a numeric
 * value with its constant name. Each constructor call registers its instance in a static lookup
 * table at a fixed slot, and the two convert methods scan that table to map an int or a name back
 * to the instance.
 */
package TRom;

import java.io.Serializable;

public final class E_WATCHMARKET_RTN_CODE implements Serializable
{
    /**
     * Lookup table sized to the eight constants. It is declared before them so it exists when
     * their initializers run. Adding a constant means enlarging it, since an empty slot would make
     * either convert throw NullPointerException.
     */
    private static E_WATCHMARKET_RTN_CODE[] __values = new E_WATCHMARKET_RTN_CODE[8];
    private int __value;
    private String __name = new String();
    public static final int _EWRC_DETAIL_NOT_EXIST = -6;
    public static final E_WATCHMARKET_RTN_CODE EWRC_DETAIL_NOT_EXIST = new E_WATCHMARKET_RTN_CODE(0,_EWRC_DETAIL_NOT_EXIST,"EWRC_DETAIL_NOT_EXIST");
    public static final int _EWRC_LIST_NOMORE = -5;
    public static final E_WATCHMARKET_RTN_CODE EWRC_LIST_NOMORE = new E_WATCHMARKET_RTN_CODE(1,_EWRC_LIST_NOMORE,"EWRC_LIST_NOMORE");
    public static final int _EWRC_ERR_PARAM = -4;
    public static final E_WATCHMARKET_RTN_CODE EWRC_ERR_PARAM = new E_WATCHMARKET_RTN_CODE(2,_EWRC_ERR_PARAM,"EWRC_ERR_PARAM");
    public static final int _EWRC_AUTH_INVALID = -3;
    public static final E_WATCHMARKET_RTN_CODE EWRC_AUTH_INVALID = new E_WATCHMARKET_RTN_CODE(3,_EWRC_AUTH_INVALID,"EWRC_AUTH_INVALID");
    public static final int _EWRC_AUTH_ILLEGAL = -2;
    public static final E_WATCHMARKET_RTN_CODE EWRC_AUTH_ILLEGAL = new E_WATCHMARKET_RTN_CODE(4,_EWRC_AUTH_ILLEGAL,"EWRC_AUTH_ILLEGAL");
    public static final int _EWRC_SYS_ERR = -1;
    public static final E_WATCHMARKET_RTN_CODE EWRC_SYS_ERR = new E_WATCHMARKET_RTN_CODE(5,_EWRC_SYS_ERR,"EWRC_SYS_ERR");
    public static final int _EWRC_SUCC = 0;
    public static final E_WATCHMARKET_RTN_CODE EWRC_SUCC = new E_WATCHMARKET_RTN_CODE(6,_EWRC_SUCC,"EWRC_SUCC");
    public static final int _EWRC_NOT_FIND_DEVINCE_INFO = -7;
    public static final E_WATCHMARKET_RTN_CODE EWRC_NOT_FIND_DEVINCE_INFO = new E_WATCHMARKET_RTN_CODE(7,_EWRC_NOT_FIND_DEVINCE_INFO,"EWRC_NOT_FIND_DEVINCE_INFO");
    /**
     * Linear scan by numeric value; e.g. convert(-7) walks to slot 7 and returns
     * EWRC_NOT_FIND_DEVINCE_INFO. An unknown value fails the assertion when assertions are enabled
     * and otherwise yields null.
     */
    public static E_WATCHMARKET_RTN_CODE convert(int value)
    {
        for (int i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert false;
        return null;
    }
    public static E_WATCHMARKET_RTN_CODE convert(String name)
    {
        for (int i = 0; i < __values.length; i++)
        {
            // toString returns the registered name, so matching is exact and case-sensitive; a
            // null name matches nothing.
            if (__values[i].toString().equals(name))
                return __values[i];
        }
        assert false;
        return null;
    }
    public int value()
    {
        return __value;
    }
    public String toString()
    {
        return __name;
    }
    private E_WATCHMARKET_RTN_CODE(int index,int value,String name)
    {
        __name = name;
        __value = value;
        __values[index] = this;
    }
}
