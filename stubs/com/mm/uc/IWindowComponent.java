// Stand-in for the legacy play SDK's window component (com.mm.uc): how a toolbar button flashes.
package com.mm.uc;

public interface IWindowComponent {
    enum FlashMode {
        Normal
    }
}
