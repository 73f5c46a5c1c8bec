// Outcome of a sign-in started on the account page V2.
package unnamed

import login.SignInCallback

interface ResultListener : SignInCallback
