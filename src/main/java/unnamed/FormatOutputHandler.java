/*
 * Produces a StringValue holding the markup string that the model's own output format renders.
 */
package unnamed;

class FormatOutputHandler extends MarkupOutputBuiltin {

      @Override
      protected EncodedResult createOutput(OutputModel model) {
          return new StringValue(model.getOutputFormat().getMarkupString(model));
      }
}
