/*
 * One cell of the function-by-entity matrix. It holds five action flags and a parallel set of IMNS
 * flags, each indexed by action code, plus the attributes each action mark manipulates and two
 * lists of entities this cell influences. The setters change this state and then call the owning
 * model's notifyListeners. The influence setters also move this cell's listener registration from
 * the old entities to the new ones. toString builds an HTML label from the flags and from the
 * influences the model's services report for this cell.
 */
package lanmevia.model.impl;

import lanmevia.autoupdating.Updator;
import lanmevia.listeners.EntityListener;
import lanmevia.model.AbstractCell;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.structures.RightPanelListeningItem;

public class ActionCell extends AbstractCell implements CrudAction, EntityListener, RightPanelListeningItem<CrudAction> {

    /**
     * Keyed by action mark character. The constructor seeds empty lists only for the create, read,
     * update and delete marks, so get returns null for any other mark unless a caller supplies a
     * map that has it.
     */
    Map<Character, List<CrudAttribute>> manipulatedAttributes;

    /**
     * Entities this cell influences, registered as listeners through setInfluented. entityRemoved
     * drops entries from this list and from its IMNS twin below.
     */
    private List<CrudEntity> influented = new LinkedList<>();
    private List<CrudEntity> influentedIMNS = new LinkedList<>();
    private List<CrudEntity> entities;
    /**
     * One slot per action code 0 to 4, as returned by CrudAction.getCode. A new Boolean array
     * holds nulls and toString unboxes every slot, so the constructor must fill each slot with
     * false.
     */
    private final Boolean[] flags = new Boolean[5];
    private final Boolean[] flagsIMNS = new Boolean[5];

    public ActionCell(CrudModel holder) {
        super(holder);
        flags[0] = false;
        flags[1] = false;
        flags[2] = false;
        flags[3] = false;
        flags[4] = false;
        flagsIMNS[0] = false;
        flagsIMNS[1] = false;
        flagsIMNS[2] = false;
        flagsIMNS[3] = false;
        flagsIMNS[4] = false;
        // Starts with an empty list per CRUD mark so findBestReadForEntity and unselectAttributes
        // can read them before any attribute is selected.
        manipulatedAttributes = new HashMap<>();
        manipulatedAttributes.put(CrudAction.getMark(CrudAction.CREATE), new ArrayList<CrudAttribute>());
        manipulatedAttributes.put(CrudAction.getMark(CrudAction.READ), new ArrayList<CrudAttribute>());
        manipulatedAttributes.put(CrudAction.getMark(CrudAction.UPDATE), new ArrayList<CrudAttribute>());
        manipulatedAttributes.put(CrudAction.getMark(CrudAction.DELETE), new ArrayList<CrudAttribute>());
    }

    @Override
    public String toString() {
        // Each flag that is set adds its mark and a space, and a flag also set in flagsIMNS is
        // wrapped in a red font tag. With codes 0 and 1 set and only 1 marked IMNS, the label
        // starts with getMark(0), a space, then getMark(1) in red.
        String toReturn = "<html>";
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                if (flagsIMNS[i]) {
                    toReturn += "<font color=\"red\">" + CrudAction.getMark(i) + "</font> ";
                } else
                    toReturn += CrudAction.getMark(i) + " ";
            }

        }
        // These are the entities whose cells in the same function row list this cell's entity as
        // influenced, not this cell's own influented list.
        List<CrudEntity> influences = getCrud().getServices().getInfluencesForAction(this);
        List<CrudEntity> influencesIMNS = getCrud().getServices().getInfluencesIMNSForAction(this);
        if (influences == null || influences.isEmpty()) {
            //nothing
        } else {
            // A null IMNS list is replaced by an empty one so the contains check below needs no
            // null test.
            if (influencesIMNS == null) {
                influencesIMNS = new LinkedList<>();
            }
            if (!influences.isEmpty()) {
                toReturn += marks[INFLUENCE] + "(";
            }
            for (CrudEntity ce : influences) {
                if (influencesIMNS.contains(ce)) {
                    toReturn += "<font color=\"red\">" + ce + "</font> ";
                } else
                    toReturn += ce + " ";
            }
            // Drops the trailing space left by the last entity, so the text closes as "(e1 e2)"
            // rather than "(e1 e2 )".
            toReturn = toReturn.replaceFirst("\\s+$", "");
            if (!influences.isEmpty()) {
                toReturn += ")";
            }
        }

        return toReturn.concat("</html>");
    }

    @Override
    public void setFlags(Map<Character, Boolean> flags) {
        // Only keys present in the map are applied, so a partial map changes just those flags. A
        // key whose code falls outside 0 to 4 is skipped.
        Set<Character> keys = flags.keySet();
        Iterator<Character> it = keys.iterator();
        Character key = null;
        Integer code = null;
        while (it.hasNext()) {
            key = it.next();
            code = CrudAction.getCode(key);
            if (code >= 0 && code <= 4) {
                this.flags[code] = new Boolean(flags.get(key));
            }
        }
        // Listeners are told once, after every key has been applied.
        getCrud().notifyListeners();
    }


    @Override
    public void setFlagsIMNS(Map<Character, Boolean> flagsIMNS) {
        // Same rules as setFlags, applied to the IMNS flags.
        Set<Character> keys = flagsIMNS.keySet();
        Iterator<Character> it = keys.iterator();
        Character key = null;
        Integer code = null;
        while (it.hasNext()) {
            key = it.next();
            code = CrudAction.getCode(key);
            if (code >= 0 && code <= 4) {
                this.flagsIMNS[code] = new Boolean(flagsIMNS.get(key));
            }
        }
        getCrud().notifyListeners();
    }

    @Override
    public Map<Character, Boolean> getFlags() {
        // Builds a fresh map on each call, so changing the result does not touch the cell's flags.
        Map<Character, Boolean> flags = new HashMap<>();
        for (int i = 0; i < this.flags.length; i++) {
            flags.put(marks[i], this.flags[i]);
        }
        return flags;
    }

    @Override
    public Map<Character, Boolean> getFlagsIMNS() {
        Map<Character, Boolean> flagsIMNS = new HashMap<>();
        for (int i = 0; i < this.flagsIMNS.length; i++) {
            flagsIMNS.put(marks[i], this.flagsIMNS[i]);
        }
        return flagsIMNS;
    }

    @Override
    public List<String> getFields() {
        // Always a new empty list, while setFields reads its input as flag values.
        return new LinkedList<>();
    }

    @Override
    public int getPanelId() {
        return ID_ACTION_PANEL;
    }


    @Override
    public void setFields(List<String> fields) {
        // A null list returns without notifying. Position i sets flag i to true only for the exact
        // string "1". For example, ["1","0","x"] sets code 0 and clears codes 1 and 2, and later
        // slots keep their values.
        if (fields == null) return;
        int i = 0;
        for (String s : fields) {
            flags[i] = "1".equals(s);
            i++;
        }
        getCrud().notifyListeners();
    }

    @Override
    public List<CrudEntity> getInfluented() {
        // Returns the stored list itself, not a copy.
        return influented;
    }

    @Override
    public List<CrudEntity> getInfluentedIMNS() {
        return influentedIMNS;
    }

    @Override
    public void setManipulatedAttributes(Map<Character, List<CrudAttribute>> manipulatedAttributes) {
        // Stores the given map by reference and does not notify listeners.
        this.manipulatedAttributes = manipulatedAttributes;
    }

    @Override
    public Map<Character, List<CrudAttribute>> getManipulatedAttributes() {
        return manipulatedAttributes;
    }

    @Override
    public void unselectAttributes(List<CrudAttribute> attributes) {
        // Each mark's existing list has the given attributes removed in place and is then put into
        // a new map. Any holder of an old list therefore sees the removal too. Removing [a] from
        // {R:[a,b]} leaves {R:[b]}.
        Map<Character, List<CrudAttribute>> newManipulatedAttributes = new HashMap<>();

        for (Character c : manipulatedAttributes.keySet()) {
            List<CrudAttribute> newAttributes = manipulatedAttributes.get(c);
            newAttributes.removeAll(attributes);
            newManipulatedAttributes.put(c, newAttributes);
        }

        this.manipulatedAttributes = newManipulatedAttributes;
        this.getCrud().notifyListeners();
    }

    @Override
    public void setInfluented(List<CrudEntity> influented) {
        // Unregistering from the old entities before registering on the new ones means an entity
        // in both lists stays registered. The new list is then stored by reference.
        for (CrudEntity ce : this.influented) {
            ce.unregisterListenerForInfluences(this);
        }
        for (CrudEntity ce : influented) {
            ce.registerListenerForInfluences(this);
        }
        this.influented = influented;
        getCrud().notifyListeners();
    }

    @Override
    public void setInfluentedIMNS(List<CrudEntity> influentedIMNS) {
        // Same unregister-then-register order as setInfluented, applied to the IMNS listener
        // registration.
        for (CrudEntity ce : this.influentedIMNS) {
            ce.unregisterListenerForInfluencesIMNS(this);
        }
        for (CrudEntity ce : influentedIMNS) {
            ce.registerListenerForInfluencesIMNS(this);
        }
        this.influentedIMNS = influentedIMNS;
        getCrud().notifyListeners();
    }

    public List<CrudEntity> getEntities() {
        return entities;
    }

    @Override
    public void entityRemoved(CrudEntity enity) {
        // Removes the entity from both influence lists. List.remove drops only the first
        // occurrence, and no model notification follows.
        influented.remove(enity);
        influentedIMNS.remove(enity);
    }

    @Override
    public boolean isInfluenting() {
        // Only the influented list counts here, and a null list counts as not influencing.
        return !(influented == null || influented.isEmpty());
    }

    @Override
    public void update(Updator<CrudAction> updator) {
        // Hands this cell to the updator, which applies its change to it.
        updator.update(this);
    }
}
