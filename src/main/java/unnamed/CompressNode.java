/*
 * Template node that holds a buffer of nested nodes but exposes no child roles, attributes or
 * counted children. Index lookups therefore always throw, and emptiness depends only on the
 * buffer. Traversal hands the buffer to the environment and returns null.
 */
package unnamed;

final class CompressNode extends TreeNodeBase {
   CompressNode(ChildNodes model) {
      this.setChildren(model);
   }

   @Override
   NodeRole childNode(int index) {
      throw new IndexOutOfBoundsException();
   }

   @Override
   Object attributeValue(int index) {
      throw new IndexOutOfBoundsException();
   }

   @Override
   TreeNodeBase[] traverse(TemplateSource env) {
      TreeNodeBase[] nested = this.getChildBuffer();
      if (nested != null) {
         // Render the nested elements through the compress transform.
         env.renderTransformed(nested, CompressTransform.INSTANCE, null);
      }

      return null;
   }

   @Override
   int childCount() {
      return 0;
   }

   @Override
   String nodeName() {
      return "#compress";
   }

   @Override
   protected String outerHtmlTag(boolean resolve) {
      // With resolve, the children's markup is wrapped in <#compress> tags; without it, only the
      // node name is returned.
      return resolve ? "<" + this.nodeName() + ">" + this.getChildrenMarkup() + "</" + this.nodeName() + ">" : this.nodeName();
   }

   @Override
   boolean isEmpty(boolean resolve) {
      return this.getChildBufferCount() == 0 && this.childCount() == 0;
   }
}
