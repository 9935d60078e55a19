/*
 * A serializable holder for an enemy route, made of its check type, head and tail path nodes, a
 * name, and whether it loops.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;

/** Struct holding the relevant config information for an enemy route.
 */
public final class Route implements Serializable 
{
   boolean looping = false;
   CheckType definition;
   /**
    * Serializing keeps the head and tail nodes, but PathNode writes only its flags and position,
    * so the links between nodes are not restored.
    */
   PathNode head;
   PathNode tail;
   private String name;
   
   public Route(CheckType def, PathNode head, PathNode tail, String name, boolean isLooping){
      definition = def;
      this.head = head;
      this.looping = isLooping;
      this.tail = tail;
      this.name = name;
   }
   
   public final PathNode getHead(){
   	return head;
   }
   
   public final PathNode getTail(){
      return tail;
   }
   
   public final String getName(){
      return name;
   }
}
