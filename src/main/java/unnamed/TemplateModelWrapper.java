/*
 * Adapts a FreeMarker model to AbstractTemplateWrapper, taking each object's key from calling j on
 * it after a cast.
 */
package unnamed;

public class TemplateModelWrapper extends AbstractTemplateWrapper {
   public TemplateModelWrapper(freemarker.template.b model) {
      super(model);
   }

   @Override
   protected String keyOf(Object o) {
      return ((freemarker.template.b)o).j();
   }
}
