package net.pritevio.games.towerdefense;

/**
 * Ordered and compared by name alone.
 */
public final class Achievement implements Comparable
{
   private String name;
   private String category;
   private String description;
   private String iconName;
   private String hint;
   
   @Override
   public final int compareTo(Object a){
   	Achievement ach = (Achievement) a;
   	return name.compareTo(ach.name);
   }
   
   /**
    * Stays null until setCondition is called. isSatisfied and getProgress need it set first.
    */
   private Rule condition = null;
   
   public Achievement(String name, String category, String description, String iconName, String hint){
      this.category = category;
      this.name = name;
      this.description = description;
      this.iconName = iconName;
      this.hint = hint;
   }
   
   /**
    * Leaves every field but name null, for example when matching by name. toString then prints
    * null for the category and description.
    */
   public Achievement(String name){
      this.name = name;
   }
   
   public static void initialize(){
   }
   
   @Override
   public final String toString(){
      return name + " (" + category + ") : " + description;  
   }
   
   public final String getName() {
      return name;
   }
   
   public final String getCategory(){
      return category;
   }
   
   public final String getDescription() {
      return description;
   }
   
   public final String getIconName() {
      return iconName;
   }
   
   public final String getHint() {
      return hint;
   }   
   
   /**
    * This sets the condition that must be met for this achievement to be achieved.
    */
   public final void setCondition(Rule condition) {
      this.condition = condition;
   }
   
   /**
    * Checks if the condition of this achievement has been satisfied for the given profile.
    * 
    * @param system Profile to check for fulfillment of the requirement.
    */
   public final boolean isSatisfied(PlayerProfile system) {
      return condition.matches(system);
   }
   
   /**
    * @return A number between 0.0 and 1.0 that denotes how far along the condition is.
    */
   public final float getProgress(PlayerProfile system) {
      return condition.score(system);
   }
   
   @Override
   public final boolean equals(Object obj)
   {
      // Also equal to a String holding the same name.
      if (obj instanceof Achievement)
         return ((Achievement) obj).name.equals(this.name);
      if (obj instanceof String)
         return this.name.equals((String) obj);
      return false;
   }

   @Override
   public final int hashCode()
   {
      return (name != null) ? name.hashCode() : 0;
   }
}
