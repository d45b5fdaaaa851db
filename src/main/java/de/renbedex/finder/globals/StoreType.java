/*
 * Names the two store kinds and converts them to and from strings for display and parsing.
 */
package de.renbedex.finder.globals;

public enum StoreType {
    Huawei, Goolge;


    @Override
    public String toString() {
        switch (this) {
            case Huawei:
                return "Huawei";

        }
        return "Goolge";
    }

    public static StoreType toStoreType(final  String _string)
    {
        // The comparison trims and ignores case, so " HUAWEI " matches; a null argument throws at
        // trim.
        if(_string.trim().toLowerCase().equals(StoreType.Huawei.toString().toLowerCase()))
            return Huawei;

        // every other value falls back to Goolge
        return Goolge;

    }
}
