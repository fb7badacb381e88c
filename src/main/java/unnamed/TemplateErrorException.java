/*
 * Exception whose many constructors all funnel into the superclass with some mix of cause,
 * template source, context and description. Constructors that take a TemplateContext wrap their
 * description or arguments in TemplateArguments bound to that context. The rest pass a plain
 * message, an unbound TemplateArguments or a ready-made one, with no context.
 */
package unnamed;

public class TemplateErrorException extends freemarker.template.b {

    /**
     * Context-bound varargs path: the arguments are wrapped and bound to templateContext before
     * reaching the superclass; the context-and-source varargs overload also ends here.
     */
    public TemplateErrorException(TemplateContext templateContext, Throwable cause, TemplateSource templateSource, Object... arguments) {
        super(cause,  templateSource,templateContext, new TemplateArguments(arguments).bind(templateContext));
    }


    public TemplateErrorException(TemplateSource templateSource,  String message) {
        super(message,templateSource);
    }

    public TemplateErrorException( Throwable cause,  TemplateSource templateSource) {
        // Delegates with a null description, so only the cause and the source describe the error.
        this(cause,  templateSource,(String) null);
    }

    public TemplateErrorException(Throwable cause, TemplateSource templateSource, String description) {
       super(description, cause,templateSource);
    }

    public TemplateErrorException(TemplateArguments descriptionBuilder) {
        // Chains through the source overload to the three-argument form with a null cause and a
        // null source.
        this(null, descriptionBuilder);
    }

    public TemplateErrorException(TemplateSource templateSource, TemplateArguments descriptionBuilder) {
        this(null, templateSource, descriptionBuilder);
    }

    public TemplateErrorException( Throwable cause,  TemplateSource templateSource,  TemplateArguments descriptionBuilder) {

        // The given TemplateArguments is passed as is, without binding, and the context slot is
        // null.
        super(cause,  templateSource,null, descriptionBuilder);
    }


    public TemplateErrorException(Object... arguments) {
        // Chain: first no source, then no cause, ending at the unbound varargs constructor below.
        this((TemplateSource) null, arguments);
    }

    public TemplateErrorException(TemplateSource templateSource, Object... arguments) {
        this((Throwable) null,templateSource, arguments);
    }

    public TemplateErrorException(Throwable cause, Object... arguments) {
        this(cause, null, arguments);
    }

    public TemplateErrorException(Throwable cause, TemplateSource templateSource, Object... arguments) {
        // Arguments are wrapped in TemplateArguments but not bound, since no context exists on
        // this path.
        super(cause, templateSource,null, new TemplateArguments(arguments));
    }

    public TemplateErrorException(TemplateContext templateContext, Object... arguments) {
        this(templateContext, null, arguments);
    }

    public TemplateErrorException(TemplateContext templateContext, TemplateSource templateSource,  Object... arguments) {
        this(templateContext,null,  templateSource, arguments);

    }

    public TemplateErrorException(String description) {
        super(description,null);
    }

    public TemplateErrorException(TemplateContext context, String description) {
        // Chains via the source overload to the four-argument form, where the description is
        // wrapped and bound to the context.
        this(context,null, description);
    }
    public TemplateErrorException(TemplateContext context, TemplateSource templateSource, String description) {
        this(context,null, templateSource, description);
    }

    public TemplateErrorException(TemplateContext context, Throwable cause, TemplateSource templateSource, String description) {
        super(cause, templateSource, context, new TemplateArguments(description).bind(context));
    }

}
