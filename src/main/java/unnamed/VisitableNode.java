/*
 * Calls the visitor's visitNode with this node as the argument.
 */
package unnamed;

public class VisitableNode extends VisitableBase {
   @Override
   public void accept(NodeVisitor visitor) {
      visitor.visitNode(this);
   }
}
