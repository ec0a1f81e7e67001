/*
 * Declares one action of the CRUD matrix: flag maps keyed by mark characters, lists of influenced
 * entities in a plain and an IMNS variant, and attributes manipulated per mark. The integer codes
 * CREATE to INFLUENCE index the marks array, and the static getMark and getCode convert between a
 * code and its character.
 */
package lanmevia.model;

import java.util.List;
import java.util.Map;

public interface CrudAction extends CrudElement {

    int CREATE = 0;
    int READ = CREATE + 1;
    int UPDATE = READ + 1;
    int DELETE = UPDATE + 1;
    int BEST_READ = DELETE + 1;
    int INFLUENCE = BEST_READ + 1;

    /**
     * Entries are ordered to match the codes above, so marks[code] is the character for that code,
     * e.g. READ = 1 gives 'R'.
     */
    Character[] marks = {
        'C', //Create
        'R', //Read
        'U', //Update
        'D', //Delete
        'B', //Best Read
        'I' //Influence
    };

    public void setFlags(Map<Character, Boolean> flags);

    public void setFlagsIMNS(Map<Character, Boolean> flagsIMNS);

    public Map<Character, Boolean> getFlags();

    public Map<Character, Boolean> getFlagsIMNS();

    public void setInfluented(List<CrudEntity> infl);

    public void setInfluentedIMNS(List<CrudEntity> inflIMNS);

    public List<CrudEntity> getInfluented();

    public List<CrudEntity> getInfluentedIMNS();

    public void setManipulatedAttributes(Map<Character, List<CrudAttribute>> attrs);

    public Map<Character, List<CrudAttribute>> getManipulatedAttributes();

    public void unselectAttributes(List<CrudAttribute> removedAttrs);

    public boolean isInfluenting();

    /**
     * Pomocí této metody dostanete znak, který se zapisuje pro daný typ akce.
     */
    static Character getMark(final int code) {
        // A code outside 0 to 5 yields '-' instead of an exception, e.g. getMark(-1) and
        // getMark(6) both return '-'.
        if (code >= 0 && code < marks.length) {
            return marks[code];
        } else {
            return '-';
        }
    }

    /**
     * Returns the index of the first matching mark, e.g. getCode('U') gives 2; a mark not in the
     * array yields -1.
     */
    static int getCode(final Character mark) {
        for (int i = 0; i < marks.length; i++) {
            if (mark == marks[i]) {
                return i;
            }
        }
        return -1;
    }

}
