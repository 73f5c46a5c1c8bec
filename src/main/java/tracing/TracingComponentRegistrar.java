package tracing;

import com.google.firebase.components.ComponentRegistrar;

import components.ComponentContainer;
import components.ComponentDescriptor;
import components.ComponentRegistrar2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the factory of each named component so its creation is traced. Unnamed components pass
 * through unchanged, and the delegate's order is kept.
 */
public class TracingComponentRegistrar implements ComponentRegistrar2 {
   private static Object runWithTrace(String componentName, ComponentDescriptor desc, ComponentContainer container) {
      Object instance;
      try {
         ComponentTrace.begin(componentName);
         instance = desc.getFactory().create(container);
      } finally {
         ComponentTrace.end();
      }

      return instance;
   }

   @Override
   public List<ComponentDescriptor<?>> processRegistrar(ComponentRegistrar delegate) {
      List<ComponentDescriptor<?>> result = new ArrayList<>();
      Iterator<?> iterator = delegate.getComponents().iterator();

      while(iterator.hasNext()) {
         ComponentDescriptor<?> desc = (ComponentDescriptor<?>)iterator.next();
         String name = desc.getName();
         ComponentDescriptor<?> traced = desc;
         if (name != null) {
            // wrap the factory so that creating a named component is traced
            traced = desc.withFactory((container) -> {
               return runWithTrace(name, desc, container);
            });
         }

         result.add(traced);
      }

      return result;
   }
}
