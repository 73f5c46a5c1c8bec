// Callback of a page of the pregnancy set-up flow (the pages call none of its members yet).
package callbacks

interface PageCallback
