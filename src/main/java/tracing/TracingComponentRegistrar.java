/*
 * Wraps the components of a Firebase ComponentRegistrar so that creating a named component runs
 * inside a trace section labelled with that name. processRegistrar keeps the registrar's order and
 * passes unnamed components through unchanged.
 */
package tracing;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
   private static Object runWithTrace(String componentName, Component desc, ComponentContainer container) {
      Object instance;
      try {
         FirebaseTrace.pushTrace(componentName);
         instance = desc.getFactory().create(container);
      } finally {
         // Popping in finally keeps pushes and pops paired even when the factory throws.
         FirebaseTrace.popTrace();
      }

      return instance;
   }

   @Override
   public List<Component<?>> processRegistrar(ComponentRegistrar delegate) {
      List<Component<?>> result = new ArrayList<>();
      Iterator<?> iterator = delegate.getComponents().iterator();

      while(iterator.hasNext()) {
         Component<?> desc = (Component<?>)iterator.next();
         String name = desc.getName();
         Component<?> traced = desc;
         if (name != null) {
            // wrap the factory so that creating a named component is traced
            traced = ((Component) desc).withFactory((container) -> {
               // The name and the original descriptor are captured, so the wrapper calls the
               // original factory rather than itself.
               return runWithTrace(name, desc, container);
            });
         }

         result.add(traced);
      }

      return result;
   }
}
