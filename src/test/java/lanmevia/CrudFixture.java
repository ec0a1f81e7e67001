/*
 * Builds a fixed CRUD matrix for tests through the model's own API. Entities get typed attributes,
 * functions are created empty and then named, and cell marks come from short strings. function
 * finds a function by name. set uses it to fetch the action of one function and entity, replace
 * both flag maps, and append named attributes to one manipulated-attribute list. Entities and
 * functions must therefore exist before set is called.
 */
package lanmevia;

import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.impl.AttributeImpl;
import lanmevia.model.impl.CrudModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small shop matrix built with the model: entities "User" (id, name) and "Order item" (id,
 * total), functions Register, Login, Profile, Buy, Report and Close. Profile's update of User
 * influences Order item (also IMNS); Buy's create of Order item influences User.
 */
public final class CrudFixture {

    public static Crud shop() {
        Crud crud = new CrudModel();
        crud.setDescription("Shop");
        crud.setLinkage("http://shop");
        crud.setVersion("1.0");
        CrudEntity user = entity(crud, "User", "id", "int", "name", "String");
        user.setDescription("Customer");
        CrudEntity order = entity(crud, "Order item", "id", "int", "total", "double");
        for (String name : new String[] {"Register", "Login", "Profile", "Buy", "Report", "Close"}) {
            crud.addFunction().setName(name);
        }
        // Index 1 is Login, the second name in the loop above.
        crud.getFunctions().get(1).setDescription("Sign in");
        set(crud, "Register", user, "C", "", "");
        set(crud, "Login", user, "R", "R", "R=id");
        // Keeps Profile's action so its influence lists can be filled after its marks are set.
        CrudAction profile = set(crud, "Profile", user, "U", "", "U=name");
        profile.setInfluented(new ArrayList<>(Arrays.asList(order)));
        profile.setInfluentedIMNS(new ArrayList<>(Arrays.asList(order)));
        set(crud, "Buy", order, "C", "", "").setInfluented(new ArrayList<>(Arrays.asList(user)));
        set(crud, "Buy", user, "R", "", "R=id,name");
        set(crud, "Report", order, "B", "", "R=id,total");
        set(crud, "Close", user, "D", "", "");
        set(crud, "Close", order, "D", "D", "");
        return crud;
    }

    /**
     * @param attributes name, type, name, type, ...
     */
    public static CrudEntity entity(Crud crud, String name, String... attributes) {
        CrudEntity entity = crud.addEntity();
        entity.setName(name);
        List<CrudAttribute> list = new ArrayList<>();
        // Steps by two over name/type pairs, so the varargs must hold an even count, e.g. "id",
        // "int", "name", "String" gives two attributes.
        for (int i = 0; i < attributes.length; i += 2) {
            list.add(new AttributeImpl(crud, attributes[i], attributes[i + 1]));
        }
        entity.setAttributes(list);
        entity.addAndSynchroTypes(list);
        return entity;
    }

    public static CrudFunction function(Crud crud, String name) {
        // findFirst().get() throws NoSuchElementException when no function has that name, which
        // fails the calling test at once.
        return crud.getFunctions().stream().filter(f -> f.getName().equals(name)).findFirst().get();
    }

    /**
     * Sets the marks of one cell; attributes are given as "R=id,name".
     */
    public static CrudAction set(Crud crud, String function, CrudEntity entity, String flags, String imns, String attributes) {
        CrudAction action = crud.getAction(function(crud, function), entity);
        Map<Character, Boolean> f = new HashMap<>();
        Map<Character, Boolean> i = new HashMap<>();
        // Every mark in CrudAction.marks gets an entry that is true only when its letter occurs in
        // the string. For Login, flags "R" and imns "R" set R in both maps and every other mark to
        // false.
        for (Character mark : CrudAction.marks) {
            f.put(mark, flags.indexOf(mark) >= 0);
            i.put(mark, imns.indexOf(mark) >= 0);
        }
        action.setFlags(f);
        action.setFlagsIMNS(i);
        if (!attributes.isEmpty()) {
            // The first character selects the mark's list, and the text after the two-character
            // prefix lists the names. "R=id,name" appends User's own id and name objects to the R
            // list; a name the entity lacks throws.
            List<CrudAttribute> list = action.getManipulatedAttributes().get(attributes.charAt(0));
            for (String name : attributes.substring(2).split(",")) {
                list.add(entity.getAttributes().stream().filter(a -> a.getName().equals(name)).findFirst().get());
            }
        }
        return action;
    }
}
