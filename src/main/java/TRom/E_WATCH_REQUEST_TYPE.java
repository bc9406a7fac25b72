/*
 * Models the fourteen request kinds as singleton instances pairing an int code with its name.
 * Codes run 1 through 14, and each instance sits at slot code minus one in the static table that
 * the private constructor fills. convert maps a code or a name back to its instance by scanning
 * that table, while value and toString expose the two halves of each pair.
 */
package TRom;

import java.io.Serializable;

public final class E_WATCH_REQUEST_TYPE implements Serializable
{
    /**
     * Must be declared ahead of the constants and sized to their count. Static initializers run
     * top to bottom, and a null slot left by a too-large array would throw NullPointerException in
     * either convert scan.
     */
    private static E_WATCH_REQUEST_TYPE[] __values = new E_WATCH_REQUEST_TYPE[14];
    private int __value;
    private String __name = new String();
    public static final int _EWREQT_MYWATCHDIALLIST = 1;
    public static final E_WATCH_REQUEST_TYPE EWREQT_MYWATCHDIALLIST = new E_WATCH_REQUEST_TYPE(0,_EWREQT_MYWATCHDIALLIST,"EWREQT_MYWATCHDIALLIST");
    public static final int _EWREQT_WATCHDIALMARKETLIST = 2;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHDIALMARKETLIST = new E_WATCH_REQUEST_TYPE(1,_EWREQT_WATCHDIALMARKETLIST,"EWREQT_WATCHDIALMARKETLIST");
    public static final int _EWREQT_MYWATCHAPPLIST = 3;
    public static final E_WATCH_REQUEST_TYPE EWREQT_MYWATCHAPPLIST = new E_WATCH_REQUEST_TYPE(2,_EWREQT_MYWATCHAPPLIST,"EWREQT_MYWATCHAPPLIST");
    public static final int _EWREQT_WATCHAPPMARKETLIST = 4;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHAPPMARKETLIST = new E_WATCH_REQUEST_TYPE(3,_EWREQT_WATCHAPPMARKETLIST,"EWREQT_WATCHAPPMARKETLIST");
    public static final int _EWREQT_WATCHDIALDETAIL = 5;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHDIALDETAIL = new E_WATCH_REQUEST_TYPE(4,_EWREQT_WATCHDIALDETAIL,"EWREQT_WATCHDIALDETAIL");
    public static final int _EWREQT_WATCHAPPDETAIL = 6;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHAPPDETAIL = new E_WATCH_REQUEST_TYPE(5,_EWREQT_WATCHAPPDETAIL,"EWREQT_WATCHAPPDETAIL");
    public static final int _EWREQT_WATCHBANNERLIST = 7;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHBANNERLIST = new E_WATCH_REQUEST_TYPE(6,_EWREQT_WATCHBANNERLIST,"EWREQT_WATCHBANNERLIST");
    public static final int _EWREQT_WATCHDIALBANNERLIST = 8;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHDIALBANNERLIST = new E_WATCH_REQUEST_TYPE(7,_EWREQT_WATCHDIALBANNERLIST,"EWREQT_WATCHDIALBANNERLIST");
    public static final int _EWREQT_WATCHAPPBATCH = 9;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHAPPBATCH = new E_WATCH_REQUEST_TYPE(8,_EWREQT_WATCHAPPBATCH,"EWREQT_WATCHAPPBATCH");
    public static final int _EWREQT_WATCHDIALBATCH = 10;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHDIALBATCH = new E_WATCH_REQUEST_TYPE(9,_EWREQT_WATCHDIALBATCH,"EWREQT_WATCHDIALBATCH");
    public static final int _EWREQT_WATCHAPPDETAILURL = 11;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHAPPDETAILURL = new E_WATCH_REQUEST_TYPE(10,_EWREQT_WATCHAPPDETAILURL,"EWREQT_WATCHAPPDETAILURL");
    public static final int _EWREQT_WATCHDIALDETAILURL = 12;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHDIALDETAILURL = new E_WATCH_REQUEST_TYPE(11,_EWREQT_WATCHDIALDETAILURL,"EWREQT_WATCHDIALDETAILURL");
    public static final int _EWREQT_WATCHAPPDETIALBYPKG = 13;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHAPPDETIALBYPKG = new E_WATCH_REQUEST_TYPE(12,_EWREQT_WATCHAPPDETIALBYPKG,"EWREQT_WATCHAPPDETIALBYPKG");
    public static final int _EWREQT_WATCHDIALDETAILBYPKG = 14;
    public static final E_WATCH_REQUEST_TYPE EWREQT_WATCHDIALDETAILBYPKG = new E_WATCH_REQUEST_TYPE(13,_EWREQT_WATCHDIALDETAILBYPKG,"EWREQT_WATCHDIALDETAILBYPKG");
    /**
     * Scans in slot order and returns the first instance whose code matches; e.g. convert(11)
     * reaches slot 10 and returns EWREQT_WATCHAPPDETAILURL. Codes outside 1 to 14 trip the
     * assertion if assertions are enabled, and otherwise null comes back.
     */
    public static E_WATCH_REQUEST_TYPE convert(int value)
    {
        for (int i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert false;
        return null;
    }
    /**
     * Compares against each registered name with equals, so the spelling must match exactly,
     * including EWREQT_WATCHAPPDETIALBYPKG as written. A null or unknown name ends the same way as
     * an unknown code.
     */
    public static E_WATCH_REQUEST_TYPE convert(String name)
    {
        for (int i = 0; i < __values.length; i++)
        {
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
    /**
     * Private, so the table holds only the constants above. The index argument, not the value,
     * picks the slot, so each constant needs a distinct index below the table length; otherwise a
     * later one overwrites an earlier one.
     */
    private E_WATCH_REQUEST_TYPE(int index,int value,String name)
    {
        __name = name;
        __value = value;
        __values[index] = this;
    }
}
