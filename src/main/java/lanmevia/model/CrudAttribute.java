/*
 * Declares an entity attribute as a mutable name and type pair.
 */
package lanmevia.model;

public interface CrudAttribute extends CrudElement{

  String getName();
  String getType();
  
  void setName(String name);
  void setType(String type);
  
}
