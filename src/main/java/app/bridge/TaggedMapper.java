package app.bridge;

import kotlin.jvm.functions.Function1;

import java.io.File;

import kotlin.collections.AbstractCollection;

import kotlin.Unit;

import reply.MethodResult;

// Mode 0 posts a string result to the main thread, mode 1 maps a package name to its library
// directory, any other mode renders an element of a collection.
public final class TaggedMapper implements Function1 {
    public final int mode;
    public final Object target;

    public TaggedMapper(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object it) {
        switch (mode) {
            case 0: {
                final MethodResult result = (MethodResult) target;
                final String value = (String) it;
                AppState.mainHandler.post(new MainThreadResult(1, result, value));
                return Unit.INSTANCE;
            }
            case 1: {
                final File owner = (File) target;
                String name = (String) it;
                File file = new File(owner, name.concat("/usr/lib"));
                return file.getAbsolutePath();
            }
            default: {
                final AbstractCollection collection = (AbstractCollection) target;
                Object element = it;
                // An element that is the collection itself prints a placeholder, so rendering a
                // collection that contains itself cannot recurse forever.
                return (element == collection) ? "(this Collection)" : String.valueOf(element);
            }
        }
    }
}
