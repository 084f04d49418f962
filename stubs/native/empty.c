/* Stands in for the maker's native libraries that MyApplication's static block loads
 * (System.loadLibrary): an empty shared object, built by tools/android-res.sh under each
 * library's name into target/native, which the tests find through java.library.path. The Java
 * stand-ins under stubs/ do the libraries' work. */
void stand_in_library(void) {}
