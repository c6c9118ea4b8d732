/*
 * Base delegate that claims rows by item class and wires up a row-level click listener. The item
 * class comes from the subclass's generic argument: it is found once by walking the class
 * hierarchy with reflection, then cached. bindViewHolder sets up the click, runs the subclass's
 * onBindViewHolder, and then runs the optional bind filter, in that order.
 */
package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListAdapterDelegate<T> extends AdapterDelegate<T> {
    private ItemClickListener<T> itemClickListener;
    private DelegateViewBindFilter<T> viewBindFilter;
    private Class<?> itemClass;

    /**
     * The lookup result is cached after the first call. Subclasses can override this to return a
     * class directly and skip the reflection.
     */
    protected Class<?> getItemClass() {
        if (itemClass == null) {
            itemClass = resolveItemClass();
        }
        return itemClass;
    }

    @Override
    public boolean isForViewType(Object item) {
        Class<?> cls = getItemClass();
        // Resolution gives Object when the type argument cannot be found, for example with a raw
        // subclass, and then this delegate claims every item. cls is null only if an override
        // returns null.
        return cls != null && cls.isInstance(item);
    }

    @Override
    public void bindViewHolder(final T item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // A click listener is attached only if one is set at bind time. The field is read again on
        // each tap, so replacing the listener takes effect at once, while clearing it makes taps
        // do nothing.
        if (itemClickListener != null) {
            RecyclerView.ViewHolder contentHolder = getContentHolder(holder);
            // getContentHolder lets subclasses choose an inner holder whose view takes the click;
            // by default it is the holder itself.
            View clickView = (contentHolder != null ? contentHolder : holder).itemView;
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickListener<T> listener = itemClickListener;
                    if (listener != null) {
                        // It reports the item and position captured when the row was last bound.
                        listener.onItemClick(v, item, position);
                    }
                }
            });
        }
        onBindViewHolder(item, position, holder, payloads);
        // The filter runs after the subclass's bind, so whatever it changes on the row stays that
        // way.
        if (viewBindFilter != null) {
            viewBindFilter.onViewBind(item, position, holder);
        }
    }

    protected abstract void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);

    protected RecyclerView.ViewHolder getContentHolder(RecyclerView.ViewHolder holder) {
        return holder;
    }

    public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected ItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public void setViewBindFilter(DelegateViewBindFilter<T> viewBindFilter) {
        this.viewBindFilter = viewBindFilter;
    }

    /**
     * Walks from the concrete class up to ListAdapterDelegate and maps each superclass's type
     * parameters to the arguments the subclass passes. An argument that is itself an already
     * mapped variable is replaced by its mapping. Example: with A<X> extends
     * ListAdapterDelegate<X> and B extends A<Contact>, the first step maps X to Contact. The next
     * step sees X as the argument for T, finds it mapped, and maps T to Contact.
     */
    private Class<?> resolveItemClass() {
        Map<Type, Type> bindings = new HashMap<>();
        Class<?> cls = getClass();
        while (cls != null && cls != ListAdapterDelegate.class) {
            Class<?> superClass = cls.getSuperclass();
            Type genericSuper = cls.getGenericSuperclass();
            if (superClass != null && genericSuper instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) genericSuper).getActualTypeArguments();
                TypeVariable<?>[] parameters = superClass.getTypeParameters();
                for (int i = 0; i < arguments.length && i < parameters.length; i++) {
                    Type argument = arguments[i];
                    // Only a variable passed straight through is replaced. A variable nested
                    // inside another type, such as List<X>, stays as written, and toClass later
                    // reduces it to its raw class.
                    if (bindings.containsKey(argument)) {
                        argument = bindings.get(argument);
                    }
                    bindings.put(parameters[i], argument);
                }
            }
            cls = superClass;
        }
        // If T was never bound, get returns null and toClass turns that into Object.
        return toClass(bindings.get(ListAdapterDelegate.class.getTypeParameters()[0]));
    }

    /**
     * Reduces a Type to a Class. A parameterized type gives its raw class, a generic array gives
     * the array class of its component, and a wildcard or variable gives its first upper bound.
     * Anything else, null included, gives Object. For example, T[] with T extends Number becomes
     * Number[].
     */
    private static Class<?> toClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return toClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            return Array.newInstance(toClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            return toClass(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            return toClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        return Object.class;
    }
}
