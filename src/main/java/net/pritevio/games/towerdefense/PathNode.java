package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/** A PathNode represents the next position in a buffer of routing points for an enemy.
 */
public final class PathNode implements Serializable
{
   /** The map position that this node represents.
    */
   short[] position;
   /** Boolean indicating if this node has already been passed/used.*/
   boolean hasStarted;
   /**
    * Stored as bit 1 of the flag byte when serialized.
    */
   boolean isFinal;
   /** The next PathNode in the buffer. */
   transient PathNode next;
   /** The next PathNode in the buffer that is not being used atm. */
   transient PathNode bufferedNext;
   /** A boolean indicating to the next queries which of the buffered nodes to use.
    */
   public static boolean bufferAsLive = false;
   /** the index of this node. */
   short index = -1;
   
   public PathNode(short x, short y){
      position = new short[]{x, y};
      hasStarted = false;
      isFinal = false;
   }
   
   public PathNode(boolean hasStarted, boolean isfinal, short[] pos){
      this.hasStarted = hasStarted;
      this.isFinal = isfinal;
      position = pos;
   }
   
   
   /**
    * Flag byte: bit 0 is hasStarted, bit 1 is isFinal. For example, started and final gives 3. The
    * links and index are not written, so a loaded node has no next nodes and index 0, not -1.
    */
   private void writeObject(java.io.ObjectOutputStream o) throws IOException
   {
      byte result = 0;
      result |= hasStarted ? 1 << 0 : 0;
      result |= isFinal ? 1 << 1 : 0;
      o.writeByte(result);
      // position must hold at least two entries.
      o.writeShort(position[0]);
      o.writeShort(position[1]);
   }
   
   private void readObject(java.io.ObjectInputStream i) throws IOException
   {
      byte result = i.readByte();
      hasStarted = (result & 1 << 0) != 0;
      isFinal = (result & 1 << 1) != 0;
      position = new short[2];
      position[0] = i.readShort();
      position[1] = i.readShort();
   }
   
   public final short[] getPosition(){
   	return position;
   }

   /**
    * @see #bufferAsLive
    */
   public final PathNode getNext(){
      // bufferAsLive is static, so flipping it swaps the live and buffered links of every node at
      // once.
      return bufferAsLive ? bufferedNext : next;
   }
   
   /**
    * @see #bufferAsLive
    */
   /** Marks the node as the start of a route. */
   public static void markStart(PathNode node){
      node.hasStarted = true;
   }

   /** Marks the node as the end of a route. */
   public static void markEnd(PathNode node){
      node.isFinal = true;
   }

   /** Drops both links of the node, so a disposed grid keeps no chains alive. */
   public static void release(PathNode node){
      node.next = null;
      node.bufferedNext = null;
   }

   public final PathNode getBufferedNext(){
      return !bufferAsLive ? bufferedNext : next;
   }
   
   public final boolean getHasStarted(){
      return hasStarted;
   }
   
   public final boolean getIsFinal(){
      return isFinal;
   }
   
   public final void setNext(PathNode node){
      // index counts back from the end of the chain. For example, setting C.setNext(null), then
      // B.setNext(C), then A.setNext(B) gives C=-1, B=0, A=1.
      index = (short)(node == null ? -1 : (node.index + 1));
      // setNext always writes the slot that getNext does not read. A new route can be built there
      // and goes live when bufferAsLive flips.
      if (!bufferAsLive)
         bufferedNext = node;
      else{
         next = node;
      }
   }
   
   @Override
   public final String toString(){
      return "(" + index + ")" + " - " + Arrays.toString(position) + " - Next: "
             + (next != null ? Arrays.toString(next.position) : "null") + " -- Buffered Next:" + (bufferedNext != null ? Arrays.toString(bufferedNext.position) : "null") 
             + " BUFFER_AS_LIVE:" + bufferAsLive;
   }
}
